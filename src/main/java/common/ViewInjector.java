/*
 * Fills annotated view fields by reflection: inject walks the target's declared fields and sets
 * each one marked BindView to the view found under its id. getDeclaredFields covers only the
 * target's own class, so annotated fields in a superclass are not filled.
 */
package common;

import android.app.Activity;
import android.app.Dialog;

import java.lang.reflect.Field;

public class ViewInjector {

    /**
     * Sets each @BindView field of an Activity or a Dialog to findViewById(id).
     */
    public static void inject(Object target) {
        for (Field field : target.getClass().getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind != null) {
                // Needed so that private fields can be written.
                field.setAccessible(true);
                try {
                    // Any target that is not an Activity is cast to Dialog, so any other type
                    // throws ClassCastException.
                    field.set(target, target instanceof Activity ? ((Activity) target).findViewById(bind.id())
                            : ((Dialog) target).findViewById(bind.id()));
                } catch (IllegalAccessException e) {
                    // Wraps the checked exception so that callers need no throws clause.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
