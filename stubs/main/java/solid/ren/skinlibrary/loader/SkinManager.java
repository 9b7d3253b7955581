/*
 * Stand-in for the skin library (solid.ren.skinlibrary): loads a skin from assets/skin/<name> (lines of
 * "resource_name=#AARRGGBB" replacing the app's colours and colour drawables of that name), remembers it
 * across starts and tells the registered screens to apply it again.
 */
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinLoaderListener;

public class SkinManager {
    public interface SkinObserver {
        void onThemeUpdate();
    }

    private static final String PREFS = "skin_library", KEY_SKIN = "skin_name";
    private static final SkinManager INSTANCE = new SkinManager();
    private final List<SkinObserver> observers = new ArrayList<>();
    private final Map<String, Integer> skinColors = new HashMap<>();
    private Context context;
    private String skinName;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SKIN, null);
        if (saved != null) {
            loadSkin(saved, null);
        }
    }

    public boolean isExternalSkin() {
        return skinName != null;
    }

    /**
     * Reads a text list of colours from assets on the calling thread and calls the listener there,
     * unlike the library, which loads a packaged skin's resources in the background.
     */
    public void loadSkin(String name, SkinLoaderListener listener) {
        if (listener != null) listener.onStart();
        Map<String, Integer> colors = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("skin/" + name)))) {
            for (String line; (line = in.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.startsWith("#")) {
                    colors.put(line.substring(0, eq).trim(), Color.parseColor(line.substring(eq + 1).trim()));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            if (listener != null) listener.onFailed(e.toString());
            return;
        }
        skinColors.clear();
        skinColors.putAll(colors);
        skinName = name;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SKIN, name).apply();
        if (listener != null) {
            listener.onProgress(100);
            listener.onSuccess();
        }
        notifySkinUpdate();
    }

    public void restoreDefaultTheme() {
        skinColors.clear();
        skinName = null;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_SKIN).apply();
        notifySkinUpdate();
    }

    public int getColor(int resId) {
        Integer skin = context == null ? null : skinColors.get(context.getResources().getResourceEntryName(resId));
        return skin != null ? skin : ContextCompat.getColor(context, resId);
    }

    /**
     * A skinned drawable here is only a flat ColorDrawable of a skin colour, whereas the library
     * takes the drawable of that name from the skin's own resources.
     */
    public Drawable getDrawable(int resId) {
        Integer skin = context == null ? null : skinColors.get(context.getResources().getResourceEntryName(resId));
        return skin != null ? new ColorDrawable(skin) : ContextCompat.getDrawable(context, resId);
    }

    public void attach(SkinObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void detach(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifySkinUpdate() {
        for (SkinObserver observer : new ArrayList<>(observers)) {
            observer.onThemeUpdate();
        }
    }
}
