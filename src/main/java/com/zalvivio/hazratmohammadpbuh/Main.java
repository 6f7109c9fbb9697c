/*
 * Shows a menu list and serves both the root menu and every submenu. The item ID from the intent,
 * 0 when the extra is missing, gives the menu ID, which picks the layout and the list contents.
 * Tapping a submenu entry starts another Main with the entry's title. Tapping any other entry
 * starts Content. Both intents carry the tapped item's ID. One static Update object, created when
 * G.IsUpdatable is set, is shared by every instance. onStop unregisters its receiver, and
 * onDestroy deletes the cache.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class Main extends MasterActivity {
    private ListView mainMenuList = null;
    private MenuListAdapter mainMenuListAdapter;
    private String MenuTitle = "";
    private int MenuID = 0;
    private boolean IsSub = false;
    /**
     * Because this field is static, only one Update exists per process, however many menu screens
     * are opened.
     */
    private static Update updateInstance = null;

    public void onCreate(Bundle savedInstanceState) {
        SharedPreference = Function.GetSharedPreferences(this);
        Intent i = getIntent();
        clickedMenuItemID = i.getIntExtra(G.Stringz.ClickedMenuItemID.toString(), 0);
        MenuID = Function.getMenuID(clickedMenuItemID, this);
        // Only the root menu array gets the main layout. Any other menu ID is treated as a submenu
        // whose title arrives as an extra.
        if (MenuID == R.array.MainMenu)
            setContentView(R.layout.main);
        else {
            IsSub = true;
            this.MenuTitle = i.getStringExtra(G.Stringz.Title.toString());
            setContentView(R.layout.sub);
        }
        super.onCreate(savedInstanceState);
        UpdateChecking(this);
        initializeUI();
    }

    protected void initializeUI() {
        super.initializeUI();
        mainMenuListAdapter = new MenuListAdapter(this, Function.getMenuTitleArray(MenuID, this));
        if (IsSub) {
            this.mainMenuList = (ListView) findViewById(R.id.lstSubMenu);
            TextViewPro titleView = (TextViewPro) findViewById(R.id.txtTitle);
            titleView.setText(MenuTitle);
            titleView.setTextSize(G.FontSize);
        } else
            this.mainMenuList = (ListView) findViewById(R.id.lstMainMenu);
        this.mainMenuList.setAdapter(mainMenuListAdapter);
        mainMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row position is turned into a global item ID within the current menu. That
                // ID is passed on as the extra the next screen reads.
                int MenuItemID = Function.getClickedMenuItemID(MenuID, position, Main.this);
                G.MainMenuType MenuType = Function.getMenuItemType(MenuItemID, Main.this);
                Intent i;
                if (MenuType == G.MainMenuType.submenu) {
                    i = new Intent(Main.this, Main.class);
                    i.putExtra(G.Stringz.Title.toString(), Function.getMenuItemTitle(MenuItemID, Main.this));
                } else
                    i = new Intent(Main.this, Content.class);
                i.putExtra(G.Stringz.ClickedMenuItemID.toString(), MenuItemID);
                startActivity(i);
            }
        });
    }

    protected void onResume() {
        super.onResume();
        setShareIntent();
    }

    protected void onStop() {
        super.onStop();
        try {
            // Failures while unregistering the receiver are ignored, so stopping the screen never
            // fails here.
            if (updateInstance != null)
                updateInstance.unRegisterReceiver();
        } catch (Exception ignored) {
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            Function.deleteCache(this);
        } catch (Exception ignored) {
        }
    }

    public void UpdateChecking(Context context) {
        // The null check makes the Update object be created at most once, on the first screen
        // created while updates are allowed.
        if (G.IsUpdatable && updateInstance == null)
            updateInstance = new Update(Main.this);
    }

}
