/*
 * Shows the menu item ids that Function.SearchInMenu returns for a query taken from the launching
 * intent, with a title giving the count, and opens each one on tap. The inherited search listener
 * is replaced, so a new query reruns here: it updates the intent extra, searches again and
 * rebuilds the list through initializeUI. MasterActivity.onResume can also call that method after
 * a font change, so it rebuilds everything from ResultArray each time.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;

public class Search extends MasterActivity
{
  private String SearchQuery;
  private ListView mainMenuList = null;
  private Integer[] ResultArray;
  private String[] ResultArrayTitle;
  private MenuListAdapter mainMenuListAdapter;

  
  public void onCreate(Bundle savedInstanceState)
  {
    // Must be assigned before super.onCreate, which passes it to Function.getSharedValuez.
    SharedPreference = Function.GetSharedPreferences(this);
	//Gets the query passed by the launching activity
    Intent i = getIntent();
    SearchQuery = i.getStringExtra(G.Stringz.SearchQuery.toString());
    super.onCreate(savedInstanceState);
    // ResultArray has to be non-null before initializeUI runs, because that method reads its
    // length first.
    ResultArray = Function.SearchInMenu(SearchQuery, this);
    setContentView(R.layout.search);
    //-------------------------------------------------
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override
      public boolean onQueryTextSubmit(String query)
      {
        SearchQuery = query;
        Intent i = getIntent();
        // The extra on this activity's own intent is overwritten, so later reads of getIntent see
        // the latest query.
        i.putExtra(G.Stringz.SearchQuery.toString(), SearchQuery);
        ResultArray = Function.SearchInMenu(SearchQuery, Search.this);
    	// Rebuilds the title, list and click handling from the new ResultArray.
    	initializeUI();
        return false;
      }     
      @Override
      public boolean onQueryTextChange(String newText)
      {
        return false;
      }
    });
    //-------------------------------------------------
    initializeUI();
  }
  
  /**
   * The SearchResult format receives the query and the result count in that order. For example,
   * query "x" with 3 hits fills both placeholders before the title is reshaped and rendered as
   * HTML.
   */
  @Override
  protected void initializeUI()
  {
     super.initializeUI();
	 //Initialize
     Resources res = getResources();
     TextViewPro txtTitle = (TextViewPro)findViewById(R.id.txtTitle);
     TextViewPro txtSearchResult = (TextViewPro)findViewById(R.id.txtSearchResult);
     mainMenuList = (ListView)findViewById(R.id.lstSearchResult);
     //-------------------------------------------------
     int n = ResultArray.length;
     //SetTitle
     txtTitle.setText(Html.fromHtml(Reshape.doReshape(String.format(res.getString(R.string.SearchResult), SearchQuery, n))));
     //-------------------------------------------------
     if (n > 0)
     {
     	txtSearchResult.setVisibility(View.GONE);
	    mainMenuList.setVisibility(View.VISIBLE);
	    // The titles keep the order of ResultArray, so a list position maps straight back to a
	    // menu item id.
	    ResultArrayTitle = new String[n];
	    for(int i = 0; i < n; i++)
	      ResultArrayTitle[i] = Reshape.doReshape(Function.getMenuItemTitle(ResultArray[i], this));
	    //Display arrays to ListView
	    mainMenuListAdapter = new MenuListAdapter(this, ResultArrayTitle);
	    mainMenuList.setAdapter(mainMenuListAdapter);
        //-------------------------------------------------	    	
        mainMenuList.setOnItemClickListener(new ListView.OnItemClickListener()
        {
          public void onItemClick(AdapterView<?> parent, View v, int position, long id)
          {
          	Intent i;
          	int MenuItemID = ResultArray[position];
            G.MainMenuType MenuType = Function.getMenuItemType(MenuItemID, Search.this);
            // A submenu opens Main with its title as an extra; every other type opens Content.
            // Both receive the item id.
            if (MenuType == G.MainMenuType.submenu)
            {
              i = new Intent(Search.this, Main.class);
              i.putExtra(G.Stringz.Title.toString(), Function.getMenuItemTitle(MenuItemID, Search.this));
            }
            else
              i = new Intent(Search.this, Content.class);
            i.putExtra(G.Stringz.ClickedMenuItemID.toString(), MenuItemID);
            startActivity(i);
          }
        });
     }
     else
     {
        // With no results the list is hidden and the empty message is shown in its place.
        mainMenuList.setVisibility(View.GONE);
        txtSearchResult.setVisibility(View.VISIBLE);
        txtSearchResult.setText(Reshape.doReshape(res.getString(R.string.SearchEmpty)));
     }
  }
  
  @Override
  protected void onResume() { super.onResume();
	  // Rebuilds the share intent on each resume; before the options menu exists the call does
	  // nothing.
	  setShareIntent();
  }
}
