package unnamed;

/** Receives the events that an activity passes on, such as "openCalendar". */
public interface EventListener {
    void onEvent(String name, Object first, Object second);
}
