/*
 * Holds the activities that callers register with addActivity and drop with removeActivity in one
 * static list. finishAllActivity finishes each of them and empties the list, and finishTagActivity
 * finishes only those of one exact class.
 */
package cn.zendetor.lib.core.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so that some or all of them can be finished at once.
 */
public class ActivityCollector {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static void finishAllActivity() {
        // The loop walks a copy of the list, so a removeActivity call made while an activity
        // finishes cannot change the list being iterated.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        ACTIVITIES.clear();
    }

    public static void finishTagActivity(Class<?> clazz) {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            // The class must match exactly, so an instance of a subclass of clazz is left alone;
            // activities finished here stay listed until removeActivity is called.
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
