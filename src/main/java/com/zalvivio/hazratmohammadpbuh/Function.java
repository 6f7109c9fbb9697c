/*
 * Gathers the static helpers the screens share. getSharedValuez copies stored settings into G and
 * also fills the package name, version, device id and output folder that later calls read. It must
 * therefore run before SaveRaw, which writes into G.ZalvivioDir. The menu helpers read typed-array
 * resources: getMenuItems turns a menu array into item ids, while getText and getField open, read
 * one slot of, and recycle an item's record on every lookup. SearchInMenu walks those same records
 * recursively through submenus.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Patterns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Static helpers for the screens. A menu item's id is the id of its record array, whose fields
 * stand at the G.MainMenuItem*Index positions; id 0 is the top menu, R.array.MainMenu.
 */
public class Function {

    public static SharedPreferences GetSharedPreferences(Context context) {
        return context.getSharedPreferences(G.Stringz.zalvivioPreference.toString(), Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored settings into G, keeping G's values where nothing is stored, and sets the
     * package, version, device id and output folder that feedback, update and share read.
     */
    public static void getSharedValuez(Context context, SharedPreferences preference) {
        // The font size is stored as a string, so the current G.FontSize is turned into one to
        // serve as the default and then parsed back: with nothing stored and G.FontSize 16, "16"
        // is read and 16 kept.
        G.FontSize = Integer.valueOf(preference.getString(G.Stringz.FontSize.toString(), String.valueOf(G.FontSize)));
        G.DoReshape = preference.getBoolean(G.Stringz.Reshape.toString(), G.DoReshape);
        G.IsUpdatable = preference.getBoolean(G.Stringz.Update.toString(), G.IsUpdatable);
        G.ScreenOn = preference.getBoolean(G.Stringz.ScreenOn.toString(), G.ScreenOn);
        G.DoLastScroll = preference.getBoolean(G.Stringz.DoLastScroll.toString(), G.DoLastScroll);
        G.uuid = preference.getString(G.Stringz.DeviceInfo.toString(), null);
        // The id is created once and committed synchronously, so every later launch reads the same
        // value instead of making a new one.
        if (G.uuid == null) {
            G.uuid = UUID.randomUUID().toString();
            preference.edit().putString(G.Stringz.DeviceInfo.toString(), G.uuid).commit();
        }
        G.device_id = G.uuid;
        G.packageName = context.getPackageName();
        try {
            // If the package lookup fails, G.versionName keeps whatever it held, and Update then
            // posts and compares that value.
            G.versionName = context.getPackageManager().getPackageInfo(G.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // SaveRaw writes under this folder, so this call has to come before any SaveRaw.
        G.ZalvivioDir = context.getExternalFilesDir(null);
    }

    public static int getMenuID(int menuItemID, Context context) {
        if (menuItemID == 0)
            return R.array.MainMenu;
        // A submenu item's record holds its own menu array's id in this slot; getField returns 0
        // when the slot is absent, so a non-submenu item yields 0 here.
        return getField(menuItemID, G.MainMenuItemSubMenuIndex, context);
    }

    /**
     * The reshaped titles of a menu's items, in the menu's order.
     */
    public static String[] getMenuTitleArray(int menuID, Context context) {
        int[] items = getMenuItems(menuID, context);
        String[] titles = new String[items.length];
        for (int i = 0; i < items.length; i++)
            titles[i] = Reshape.doReshape(getMenuItemTitle(items[i], context));
        return titles;
    }

    public static int getClickedMenuItemID(int menuID, int position, Context context) {
        return getMenuItems(menuID, context)[position];
    }

    public static G.MainMenuType getMenuItemType(int menuItemID, Context context) {
        if (menuItemID == 0)
            return G.MainMenuType.mainmenu;
        // The record's type text must spell an enum constant exactly; Enum.valueOf throws
        // IllegalArgumentException for anything else, including the empty string getText gives for
        // a missing slot.
        return G.MainMenuType.valueOf(getText(menuItemID, G.MainMenuItemTypeIndex, context));
    }

    public static String getMenuItemTitle(int menuItemID, Context context) {
        return getText(menuItemID, G.MainMenuItemTitleIndex, context);
    }

    public static String getMenuItemContent(int menuItemID, Context context) {
        return getText(menuItemID, G.MainMenuItemContentIndex, context);
    }

    public static int getMenuItemAudio(int menuItemID, Context context) {
        return getField(menuItemID, G.MainMenuItemAudioIndex, context);
    }

    public static String getMenuItemAlign(int menuItemID, Context context) {
        return getText(menuItemID, G.MainMenuItemAlignIndex, context);
    }

    public static String getMenuItemFileName(int menuItemID, Context context) {
        return getText(menuItemID, G.MainMenuItemFileNameIndex, context);
    }

    public static int getMenuItemLayoutID(int menuItemID, Context context) {
        // Any type not named here falls to the content layout; contentaudio, for one, gets the
        // ziaratname layout.
        switch (getMenuItemType(menuItemID, context)) {
            case about:
                return R.layout.about;
            case contentaudio:
                return R.layout.ziaratname;
            case submenu:
                return R.layout.sub;
            case mainmenu:
                return R.layout.main;
            default:
                return R.layout.content;
        }
    }

    /**
     * The ids of the items, in every menu and submenu, whose title or plain text holds the query.
     */
    public static Integer[] SearchInMenu(String query, Context context) {
        List<Integer> found = new ArrayList<Integer>();
        // The walk is depth-first, so hits come in menu order, with a submenu's hits placed right
        // after the submenu item itself and before its next sibling.
        searchMenu(R.array.MainMenu, query, context, found);
        return found.toArray(new Integer[0]);
    }

    private static void searchMenu(int menuID, String query, Context context, List<Integer> found) {
        for (int item : getMenuItems(menuID, context)) {
            // Content may be HTML, so fromHtml strips the markup before matching; title and text
            // are joined by a newline and matched with case-sensitive String.contains, so a query
            // matches inside either one.
            String text = getMenuItemTitle(item, context) + "\n" + Html.fromHtml(getMenuItemContent(item, context));
            if (text.contains(query))
                found.add(item);
            // Only submenu items recurse, each into the array its record names; a submenu item can
            // be a hit and still have its children searched.
            if (getMenuItemType(item, context) == G.MainMenuType.submenu)
                searchMenu(getMenuID(item, context), query, context, found);
        }
    }

    private static int[] getMenuItems(int menuID, Context context) {
        // Each entry is read as a resource id, 0 when it is not one, and the TypedArray is
        // recycled before returning because it is a pooled resource.
        TypedArray menu = context.getResources().obtainTypedArray(menuID);
        int[] items = new int[menu.length()];
        for (int i = 0; i < items.length; i++)
            items[i] = menu.getResourceId(i, 0);
        menu.recycle();
        return items;
    }

    private static String getText(int menuItemID, int index, Context context) {
        TypedArray record = context.getResources().obtainTypedArray(menuItemID);
        String text = record.getString(index);
        record.recycle();
        // A missing slot becomes the empty string, so callers can concatenate it or pass it to
        // Html.fromHtml without a null check.
        return text == null ? "" : text;
    }

    private static int getField(int menuItemID, int index, Context context) {
        TypedArray record = context.getResources().obtainTypedArray(menuItemID);
        int id = record.getResourceId(index, 0);
        record.recycle();
        return id;
    }

    /**
     * Writes the raw resource to G.ZalvivioDir under the given file name.
     */
    public static void SaveRaw(Context context, int resID, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(resID);
            out = new FileOutputStream(new File(G.ZalvivioDir, fileName));
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which stops the loop, and each write
            // passes only the bytes that read filled.
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
        } catch (Exception ignored) {
        } finally {
            // Both streams are closed whatever happened, and either may still be null if opening
            // it failed.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void deleteCache(Context context) {
        deleteFiles(context.getCacheDir());
    }

    private static void deleteFiles(File dir) {
        // listFiles gives null when the folder is missing or is not a folder, which the check
        // turns into a no-op. Subfolders are emptied first because File.delete cannot remove a
        // non-empty folder, and the cache folder itself is kept.
        File[] files = dir.listFiles();
        if (files != null)
            for (File file : files) {
                if (file.isDirectory())
                    deleteFiles(file);
                file.delete();
            }
    }

    public static String getAppPkgPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static ProgressDialog doPleaseWait(Context context, String message, int style, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Reshape.doReshape(message));
        dialog.setProgressStyle(style);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
