/*
 * Base activity that the app's screens extend to share one action bar with a search box, a share
 * action and an options menu whose titles all pass through Reshape.doReshape. Subclasses assign
 * clickedMenuItemID, contentTextz, OptionMenuLayout and SharedPreference before the inherited
 * callbacks read them. They override initializeUI, which onResume calls again when G.FontSize
 * differs from the value recorded earlier. The share intent's content depends on the type of
 * clickedMenuItemID. The send-APK item copies the installed package file into G.ZalvivioDir on a
 * background task and then opens a Bluetooth send.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//= Base activity with the shared action bar, search and option menu
@SuppressWarnings("rawtypes")
public class MasterActivity extends SherlockActivity
{
  /**
   * The item's type decides which share intent createShareIntent builds and whether the contact-us
   * entry is hidden, so subclasses set it before the menu is created.
   */
  protected int clickedMenuItemID = 0;	//Default MainMenuID is 0 (for Main/Content)
  /**
   * Read only for the about type, where createShareIntent uses elements 0 and 1, so it must then
   * hold at least two entries.
   */
  protected String[] contentTextz = null;
  /**
   * Subclasses may swap the menu resource, but onCreateOptionsMenu and onPrepareOptionsMenu call
   * findItem for fixed ids without null checks, so any replacement must contain all of them.
   */
  protected int OptionMenuLayout = R.menu.optionmenu;
  /**
   * Filled from Function.getAppPkgPath when send-APK is chosen and read as the copy source by
   * SaveApk.
   */
  protected String appPath = null;
  /**
   * Passed to Function.getSharedValuez at the start of onCreate, so a subclass assigns it before
   * calling super.onCreate, as Search does.
   */
  protected SharedPreferences SharedPreference;
  //--------------------------------------------------
  private Context tempContext;
  /**
   * Set in SaveApk.doInBackground and read again in onPostExecute to build the stream Uri, so both
   * refer to the same written file.
   */
  private String apkName = null;
  /**
   * Shown just before SaveApk starts and dismissed in onPostExecute.
   */
  private ProgressDialog loadingDialog;
  //--------------------------------------------------
  private Integer localFontSize;
  /**
   * Values of G.FontSize and G.DoReshape captured in onCreate; onResume compares them with the
   * current globals to decide whether to rebuild the views.
   */
  private Boolean localDoReshape;
  //--------------------------------------------------
  private ShareActionProvider mShareActionProvider;
  /**
   * Created only on API level 8 or later; otherwise it stays null and the menu code checks the
   * same version before touching it.
   */
  SearchView searchView;  

  
  /**
   * Function.getSharedValuez runs first so the G values recorded a few lines below are read after
   * it. Recording them here lets onResume detect changes made in Setting while this screen was
   * paused.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    //--Set --Background
    Function.getSharedValuez(this, SharedPreference);
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle("");
    localFontSize = G.FontSize;
    localDoReshape = G.DoReshape;
    // Below API level 8 no search view exists, and onPrepareOptionsMenu hides the search item
    // instead of attaching a view.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      searchView = new SearchView(getSupportActionBar().getThemedContext());
      setupSearchView();
    }
  }
  
  /**
   * Hook for subclasses to build their views; empty here. onResume may call it again after a font
   * change, so overrides must tolerate running more than once.
   */
  protected void initializeUI()
  {
    
  }  
  
  @Override
  protected void onResume() { super.onResume();
    if (G.ScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Example: 16 is recorded in onCreate and the user picks 20 in Setting. On return the values
    // differ, so 20 is stored and initializeUI rebuilds the views.
    if ((G.FontSize != localFontSize) || (G.DoReshape != localDoReshape))
    {
      localFontSize = G.FontSize;
      localDoReshape = G.DoReshape;
      initializeUI();
    }
  }
  //--/ Eliminate BackGround Dither
  public void onAttachedToWindow()
  {	super.onAttachedToWindow();
   	this.getWindow().setFormat(PixelFormat.RGBA_8888);
  }
  
  //======================================================Option Menu
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Titles are reshaped each time the menu is prepared, so they follow the current G.DoReshape
    // setting without recreating the menu.
    MenuItem itmMenu = menu.findItem(R.id.itmShare);
    itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
    itmMenu = menu.findItem(R.id.itmOtherSetting);
    itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
    itmMenu = menu.findItem(R.id.itmOther);
    itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
    itmMenu = menu.findItem(R.id.itmOtherContactUs);
    // The contact-us entry opens the about content, so it is hidden when the current screen
    // already shows an item of the about type.
    if (Function.getMenuItemType(clickedMenuItemID, this) == G.MainMenuType.about)
        itmMenu.setVisible(false);
    else
        itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));    
    itmMenu = menu.findItem(R.id.itmOtherFeedBack);
    itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
    itmMenu = menu.findItem(R.id.itmSearch);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      // Attaching searchView as the action view lets a query be typed directly in the action bar;
      // its listener comes from setupSearchView or a subclass.
      searchView.setQueryHint(Reshape.doReshape(getResources().getString(R.string.SearchHint)));
      itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString())).setActionView(searchView);
    }
    else
      itmMenu.setVisible(false);
    itmMenu = menu.findItem(R.id.itmOtherSendApk);
    itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
    return super.onPrepareOptionsMenu(menu);
  }
  
  private void setupSearchView()
  {
    // Submitting opens a new Search screen with the query under G.Stringz.SearchQuery. Search
    // replaces this listener after super.onCreate, so repeat queries rerun in place.
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override
      public boolean onQueryTextSubmit(String query)
      {
        Intent i = new Intent(MasterActivity.this, Search.class);
        i.putExtra(G.Stringz.SearchQuery.toString(), query);
        startActivity(i);
        // Returning false leaves the default submit handling to SearchView after the activity has
        // been started.
        return false;
      }
      
      @Override
      public boolean onQueryTextChange(String newText)
      {
        return false;
      }
    });
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    getSupportMenuInflater().inflate(OptionMenuLayout, menu);
    mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.itmShare).getActionProvider();
    // A null history file name tells the share provider not to persist its share history.
    mShareActionProvider.setShareHistoryFileName(null);
    // The intent is built once when the menu is created; setShareIntent rebuilds it later, for
    // example from Search.onResume.
    mShareActionProvider.setShareIntent(createShareIntent());
    return true;
  }
  
  public void setShareIntent()
  {
  	// Does nothing until onCreateOptionsMenu has stored the provider.
  	if (mShareActionProvider != null)
  		mShareActionProvider.setShareIntent(createShareIntent());
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Ids not listed here go straight to the super call below.
    switch (item.getItemId())
    {
//-------- OtherSetting
      case R.id.itmOtherSetting:
        startActivity(new Intent(this, Setting.class));
        break;
//-------- OtherSendApk
      case R.id.itmOtherSendApk:
        tempContext = getApplicationContext();
        // The send is abandoned with a failure toast when there is no output directory or no
        // package path, before any dialog is shown.
        if (G.ZalvivioDir == null)
        {
          Toast.makeText(tempContext, Reshape.doReshape(tempContext.getResources().getString(R.string.failed)), Toast.LENGTH_LONG).show();
          break;
        }
        appPath = Function.getAppPkgPath(tempContext);
        if (appPath == null)
        {
          Toast.makeText(tempContext, Reshape.doReshape(tempContext.getResources().getString(R.string.failed)), Toast.LENGTH_LONG).show();
          break;
        }
        loadingDialog = Function.doPleaseWait(this, tempContext.getResources().getString(R.string.pleasewait), ProgressDialog.STYLE_SPINNER, false);
        // appPath and tempContext must be set before execute, because doInBackground reads them.
        new SaveApk().execute();
        break;
//-------- OtherAppz
      case R.id.itmOtherAppz:
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/search/?q=sampledev&l=fa")));
        break;
//-------- OtherContactUs
      case R.id.itmOtherContactUs:
        Intent i = new Intent(this, Content.class);
        // Content receives the about array id as its clicked item, which is the type that hides
        // this entry in onPrepareOptionsMenu.
        i.putExtra(G.Stringz.ClickedMenuItemID.toString(), R.array.MAbout);
        this.startActivity(i);
        break;
//-------- OtherFeedBack
      case R.id.itmOtherFeedBack:
        startActivity(new Intent(this, FeedBack.class));
        break;
    }
    // The super call runs for every item, including those handled above.
    return super.onOptionsItemSelected(item);
  }
    
  /**
   * The intent type and extras depend on the clicked item's type. Any type not matched below gets
   * a bare ACTION_SEND with neither a type nor extras.
   */
  public Intent createShareIntent()
  {
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    G.MainMenuType clickedType = Function.getMenuItemType(clickedMenuItemID, this);    
    if (clickedType == G.MainMenuType.contentaudio)
    {
    	sharingIntent.setType("audio/*");
    	int resid = Function.getMenuItemAudio(clickedMenuItemID, this);    
    	String AudioName = Function.getMenuItemFileName(clickedMenuItemID, this);
    	// The raw audio resource is written under G.ZalvivioDir as AudioName so that the file Uri
    	// built next points at real data. This runs on every rebuild of the share intent.
    	Function.SaveRaw(this, resid, AudioName);
    	File temp = new File(G.ZalvivioDir, AudioName);
    	Uri uri = Uri.fromFile(temp);
    	sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
    }
    else if (clickedType == G.MainMenuType.content)
    {
    	sharingIntent.setType("text/plain");
    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(Function.getMenuItemContent(clickedMenuItemID, this)).toString());
    }
    else if (clickedType == G.MainMenuType.about)
    {
    	sharingIntent.setType("text/plain");
    	// The HTML of both about texts is converted to plain text and joined with no separator.
    	sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(contentTextz[0]).toString() + Html.fromHtml(contentTextz[1]).toString());
    }
    else if ((clickedType == G.MainMenuType.mainmenu) || (clickedType == G.MainMenuType.submenu))
    {
    	sharingIntent.setType("text/plain");
    	// The store link is appended directly after the description string.
    	sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharedescription) + "http://www.cafebazaar.ir/app/" + G.packageName);
    }
    return sharingIntent;
  }
  
  // --------------------------------------------------------------SaveApk
  public class SaveApk extends AsyncTask<Void, Void, String>
  {
    @SuppressLint("WorldReadableFiles")
    protected String doInBackground(Void... param)
    {
      BufferedInputStream myInput = null;
      BufferedOutputStream myOutput = null;
      try
      {
        apkName = Function.getAppName(tempContext) + ".apk";
        myInput = new BufferedInputStream(new FileInputStream(appPath));
        myOutput = new BufferedOutputStream(new FileOutputStream(G.ZalvivioDir + File.separator + apkName));
        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read stops returning a positive count.
        while ((length = myInput.read(buffer)) > 0)
          myOutput.write(buffer, 0, length);
        myOutput.flush();
        myOutput.close();
        myInput.close();
      }
      catch (FileNotFoundException e)
      {
        apkName = null;
      }
      catch (IOException e)
      {
        apkName = null;
      }
      finally
      {
        // Closes any stream left open when an exception skipped the closes above.
        try
        {
          if (myInput != null)
            myInput.close();
        }
        catch (IOException e)
        {
          apkName = null;
        }
        try
        {
          if (myOutput != null)
            myOutput.close();
        }
        catch (IOException e)
        {
          apkName = null;
        }
      }
      // Null after any failure, so onPostExecute sends only a whole copy.
      return apkName;
    }

    protected void onPostExecute(String result)
    {
      loadingDialog.dismiss();
      if (result != null)
      {
        Intent i = new Intent(Intent.ACTION_SEND);                		 
        i.setType("application/*");
        // Limiting the intent to the Bluetooth package sends the file there directly instead of
        // offering a chooser.
        i.setPackage("com.android.bluetooth");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(G.ZalvivioDir, apkName)));
        try
        {
          startActivity(i);
        }
        catch (ActivityNotFoundException e)
        {
          Toast.makeText(tempContext, Reshape.doReshape(tempContext.getResources().getString(R.string.failed)), Toast.LENGTH_LONG).show();
        }
      }
      else
        Toast.makeText(tempContext, Reshape.doReshape(tempContext.getResources().getString(R.string.failed)), Toast.LENGTH_LONG).show();
    }
  }  
}
