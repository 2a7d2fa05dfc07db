package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/** A widget provider that builds its views from the stored state on each update. */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public abstract UpdateResult buildViews(Context context, WidgetData state);

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        UpdateResult result = buildViews(context, WidgetData.read(context));
        for (int id : appWidgetIds) {
            manager.updateAppWidget(id, result.views);
        }
    }
}
