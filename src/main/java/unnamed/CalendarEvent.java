/*
 * Immutable event row that WidgetUtils.getEvents builds and sorts by date; secondaryDate holds the
 * stored "sdate" and timeLeft a Persian day count.
 */
package unnamed;

/** An upcoming event as the widgets show it. */
public final class CalendarEvent {
    public final String title;
    public final String timeLeft;
    public final String date;
    public final String secondaryDate;

    public CalendarEvent(String title, String timeLeft, String date, String secondaryDate) {
        this.title = title;
        this.timeLeft = timeLeft;
        this.date = date;
        this.secondaryDate = secondaryDate;
    }
}
