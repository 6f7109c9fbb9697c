/*
 * Holds process-wide state shared by the activities: mutable settings in static volatile fields,
 * default device, package and version values, the server endpoints and font file names. It also
 * holds the index of each field inside a menu item's array and two enums. One enum lists the menu
 * item types, and the other supplies key names through toString.
 */
package com.zalvivio.hazratmohammadpbuh;

import java.io.File;

public class G {
    public static volatile Boolean IsFirstTime = true;
    public static volatile Integer FontSize = 16;
    public static volatile Integer LastScroll = 0;
    public static volatile Boolean DoReshape = false;
    public static volatile Boolean IsUpdatable = true;
    public static volatile Boolean ScreenOn = false;
    public static volatile Boolean DoLastScroll = true;
    public static volatile String uuid;
    public static File ZalvivioDir = null;
    public static String device_id = "(unknowndid)";
    public static String packageName = "(unknownpackage)";
    public static String versionName = "0.0.0";

    public static final String FontNameTitle = "FAT.TTF";
    public static final String FontNameContent = "FAC.TTF";
    public static final String FEEDBACK_API = "http://api.example/MobileSendFeedBack/";
    public static final String UPDATE_API = "http://api.example/MobileCheckUpdate/";
    public static Integer[] MainMenu = null;
    /**
     * These positions say where each field sits inside a menu item's array.
     */
    public static int MainMenuItemTypeIndex = 0;
    public static int MainMenuItemTitleIndex = 1;
    public static int MainMenuItemContentIndex = 2;
    public static int MainMenuItemSubMenuIndex = 3;
    public static int MainMenuItemAudioIndex = 4;
    public static int MainMenuItemAlignIndex = 5;
    public static int MainMenuItemFileNameIndex = 6;


    public enum MainMenuType {about, content, contentaudio, submenu, mainmenu}

    /**
     * The constants' names serve as keys for intent extras and preferences, sometimes with an item
     * ID appended, as in "LastScroll12".
     */
    public enum Stringz {LayoutId, ClickedMenuItemID, Title, zalvivioPreference, AudioProgress, FontSize, DeviceInfo, Update, Reshape, IsFirstTime, PrcVisual, PrcGeneralSetting, LastScroll, DoLastScroll, ScreenOn, MenuID, SearchQuery}
}
