package unnamed;

/** A prayer's name and its time as HH:mm. */
public final class PrayerTime {
    public final String name;
    public final String time;

    public PrayerTime(String name, String time) {
        this.name = name;
        this.time = time;
    }
}
