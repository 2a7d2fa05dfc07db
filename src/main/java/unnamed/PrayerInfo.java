package unnamed;

/** The current or next prayer, whether it falls on the stored date, and its index there. */
public final class PrayerInfo {
    public final PrayerTime prayer;
    public final boolean isToday;
    public final int index;

    public PrayerInfo(PrayerTime prayer, boolean isToday, int index) {
        this.prayer = prayer;
        this.isToday = isToday;
        this.index = index;
    }
}
