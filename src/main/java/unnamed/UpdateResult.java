package unnamed;

import android.widget.RemoteViews;

/** What a widget provider builds: a code that is kept as given, and the widget's views. */
public final class UpdateResult {
    public final int code;
    public final RemoteViews views;

    public UpdateResult(int code, RemoteViews views) {
        this.code = code;
        this.views = views;
    }
}
