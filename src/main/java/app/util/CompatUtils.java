/*
 * Static helpers that pick an Android API at runtime by checking the SDK level. A static block
 * runs once at class load and sets two strings used for the app's notification-settings intent.
 * getLocales and toComparator each branch on API level N, while the picker and text-appearance
 * helpers call the newer platform methods directly.
 */
package app.util;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public abstract class CompatUtils
{
    public static String notificationSettingsAction;
    public static String appPackageExtra;
    
    static {
        // From O onward the Settings constants are used; on older levels the same keys are given
        // as literal strings.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            notificationSettingsAction = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
        }
        else
        {
            notificationSettingsAction = "android.settings.APP_NOTIFICATION_SETTINGS";
        }
        
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            appPackageExtra = Settings.EXTRA_APP_PACKAGE;
        }
        else
        {
            appPackageExtra = "app_package";
        }
    }
    
    /**
     * Maps any object to a long sort key for toComparator.
     */
    public interface ToLongMapper
    {
        long applyAsLong(Object val);
    }
    
    public static int getPickerHour(TimePicker picker)
    {
        return picker.getHour();
    }
    
    public static int getPickerMinute(TimePicker picker)
    {
        return picker.getMinute();
    }
    
    public static void setPickerHour(TimePicker picker, int hour)
    {
        picker.setHour(hour);
    }
    
    public static void setPickerMinute(TimePicker picker, int minute)
    {
        picker.setMinute(minute);
    }
    
    public static void applyTextAppearance(TextView view, int resId)
    {
        view.setTextAppearance(resId);
    }
    
    public static List getLocales(Configuration config)
    {
        // From N onward, every locale in the LocaleList is copied into an ArrayList in order; on
        // older levels the result is an immutable one-element list holding config.locale.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
        {
            LocaleList list = config.getLocales();
            int len = list.size();
            
            ArrayList locales = new ArrayList(len);
            for( int i = 0; i < len; i++ )
            {
                locales.add( list.get(i) );
            }
            
            return locales;
        }
        else
        {
            return Collections.singletonList(config.locale);
        }
    }
    
    public static Comparator toComparator(ToLongMapper select)
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
        {
            // Both branches sort by the ascending long key that select returns; the lambda stands
            // in on levels below N, where Comparator.comparingLong is not available.
            return Comparator.comparingLong(select::applyAsLong);
        }
        else
        {
            return (a, b) -> Long.compare( select.applyAsLong(a),
                                           select.applyAsLong(b) );
        }
    }
    
    public static int hashOf(Object... values)
    {
        // The varargs arrive as an array, so the result is the same as Arrays.hashCode of the
        // values, for example hashOf(stage, percent).
        return Objects.hash(values);
    }
}
