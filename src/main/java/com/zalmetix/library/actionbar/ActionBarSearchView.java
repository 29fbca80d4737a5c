/*
 * Search field item for the action bar. It builds a view with a text box, a search/cancel button
 * and a clear button, and starts a Search from the core interface using the typed text and the
 * JSON given at construction. The current search is kept in a static field shared by every
 * instance, so a view built while that field is set reattaches the listener to that search. The
 * listener passed to setSearchStatusListener is handed to each new Search and to the current one.
 * ActionBarSearchStateListener is one such listener, and it posts its view changes through the
 * handler.
 */
package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;
import com.zalmetix.decatur.object.Search;
import com.zalmetix.library.R;

public class ActionBarSearchView extends ActionBarItem
{
    private CoreInterfaceable       mCoreInterface;
    private Handler                 mHandler;
    private EditText                mSearchBox;
    /**
     * Static, so one current search is shared across all instances. It is set by search and
     * cleared to null when ActionBarSearchStateListener sees the search finish.
     */
    public static Search             mSearch;
    private ImageView               mSearchButton;
    private Search.SearchStateListenable mSearchListener;
    private ImageView               mClearSearch;
    private String                  mSearchJson;
    private ViewGroup               mView;

    public ActionBarSearchView(CoreInterfaceable coreInterface, String searchJson)
    {
        mCoreInterface = coreInterface;
        // new Handler() binds to the looper of the thread running the constructor; runnables
        // posted to it later run on that thread.
        mHandler = new Handler();
        mSearchJson = searchJson;
    }
    
    /**
     * This listener will allow you to customise the widget accordingly to your preference when the state changes
     * @param listener
     */
    public void setSearchStatusListener(Search.SearchStateListenable listener)
    {
        this.mSearchListener = listener;
        
        // If a search already exists, it is switched to the new listener straight away; otherwise
        // the listener is used by the next search call.
        if(mSearch!=null)
        {
            mSearch.setListener(mSearchListener);
        }
    }

    @Override
    public View getView(final Activity activity)
    {
        // Once built, the cached view is returned and activity is not touched, as
        // ActionBarItem.setVisibility passes null.
        if (mView != null)
        {
            return mView;
        }
        ViewGroup result = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.component_actionbar_searchview,null);
        mView = result;
        result.setTag(this);
        
        mSearchBox = (EditText) result.findViewById(R.id.browseFilter);
        mSearchButton = (ImageView) result.findViewById(R.id.browseFilterButton);
        mClearSearch = (ImageView) result.findViewById(R.id.clearSearch);
        mSeperatorLeft = result.findViewById(R.id.seperatorLeft);
        mSeperatorRight = result.findViewById(R.id.seperatorRight);
        
        // A search stored from earlier gets this item's listener, and onSearchStart is called so
        // the widget shows the running state when the view appears.
        if(mSearch!=null)
        {
            mSearch.setListener(this.mSearchListener);
            this.mSearchListener.onSearchStart();
        }
        
        mSearchButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // The button toggles. While the current search runs it cancels it; otherwise it
                // starts a new search with the box text.
                if(mSearch != null && mSearch.isRunning())
                {
                    mSearch.cancel();
                }
                else
                {
                    search(mSearchBox.getText().toString());
                }
            }
        });
        
        mClearSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSearchBox.setText("");
            }
        });
        
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean result;
                // Only the keyboard's search action starts a search and consumes the event. Any
                // other action returns false, so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    search(mSearchBox.getText().toString());
                    result = true;
                }
                else
                {
                    result = false;
                }

                return result;
            }

        });
        
        mSearchBox.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
                // The clear button is visible only while the box holds text. Clearing the box
                // through that button fires this again and hides it.
                if(s != null && s.length()>0)
                {
                    mClearSearch.setVisibility(View.VISIBLE);
                }
                else
                {
                    mClearSearch.setVisibility(View.GONE);
                }
            }
        });
        
        mSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus hides the soft keyboard opened for the box.
                if (!hasFocus)
                    hideKeyboard(v);
            }
        });
        
        return result;
    }
    
    private void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    
    public void search(String s)
    {
        try
        {
            // Each call replaces the static search with a new Search for the given text. A
            // CoreMissingException is logged instead of being thrown to the caller.
            mSearch = new Search(mCoreInterface,s,mSearchJson,mSearchListener);
            mSearch.start();
        }
        catch (CoreMissingException e)
        {
            Log.e(e);
        }
    }
    
    /**
     * State listener that updates this item's views. Each change is posted to mHandler, so it runs
     * on the handler's thread whatever thread reports the state.
     */
    public class ActionBarSearchStateListener implements Search.SearchStateListenable
    {

        @Override
        public void onSearchStart()
        {
            mHandler.post(new Runnable(){

                @Override
                public void run()
                {
                    // While searching, the box is disabled and the button shows the cancel icon,
                    // matching the cancel branch of the button's click handler.
                    mSearchBox.setEnabled(false);
                    mSearchButton.setImageResource(R.drawable.ic_menu_close_clear_cancel);
                }
                
            });
        }

        @Override
        public void onSearchFinished()
        {
            mHandler.post(new Runnable(){
                @Override
                public void run()
                {
                    try
                    {
                        mSearchBox.setEnabled(true);
                        mSearchButton.setImageResource(R.drawable.ic_menu_search);
                        // Clearing the shared field makes the next button click start a new search
                        // instead of trying to cancel. Any exception in this block is logged.
                        mSearch = null;
                    }
                    catch(Exception e)
                    {
                        Log.e(e);
                    }
                }
            });
        }
    
    }
}
