// Stand-in for JDAddressSelector 1.1 (com.github.chihane:JDAddressSelector), not served: only what the app calls.
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an address level by level (province, city, county, street) from what the AddressProvider
 * sends. A tab per level shows the choice made there; tapping a tab lists that level again. When a
 * level below the province comes back empty, or a street is chosen, the listener gets the address.
 */
public class AddressSelector implements AdapterView.OnItemClickListener {

    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;
    private static final int STREET = 3;
    private static final int LEVELS = 4;
    private static final int COLOR_TAB = 0xFF333333;
    private static final int COLOR_TAB_CURRENT = 0xFFE4393C;

    private final Context mContext;
    private final View mView;
    private final TextView[] mTabs = new TextView[LEVELS];
    private final ProgressBar mProgressBar;
    private final ListView mListView;
    private final ArrayAdapter<String> mListAdapter;

    @SuppressWarnings("unchecked")
    private final List<Object>[] mLevelItems = new List[LEVELS];
    private final int[] mSelected = {-1, -1, -1, -1};
    private int mShownLevel = PROVINCE;
    private int mRequestSerial;

    private AddressProvider mAddressProvider;
    private OnAddressSelectedListener mListener;

    public AddressSelector(Context context) {
        mContext = context;
        // The stub builds this view in code, whereas the real AddressSelector inflates it from the
        // library's own layout resource.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(12);
        for (int i = 0; i < LEVELS; i++) {
            final int level = i;
            TextView tab = new TextView(context);
            tab.setPadding(padding, padding, padding, padding);
            tab.setSingleLine();
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(level);
                }
            });
            mTabs[i] = tab;
            tabs.addView(tab);
        }
        root.addView(tabs);

        mProgressBar = new ProgressBar(context);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(mProgressBar, progressParams);

        mListAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_checked, new ArrayList<String>());
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300)));

        mView = root;
        updateTabs();
    }

    public View getView() {
        return mView;
    }

    /** Asks the provider for the provinces at once. */
    public void setAddressProvider(AddressProvider addressProvider) {
        mAddressProvider = addressProvider;
        for (int i = 0; i < LEVELS; i++) {
            mLevelItems[i] = null;
            mSelected[i] = -1;
        }
        retrieve(PROVINCE, 0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int level = mShownLevel;
        mSelected[level] = position;
        for (int i = level + 1; i < LEVELS; i++) {
            mLevelItems[i] = null;
            mSelected[i] = -1;
        }
        updateTabs();
        if (level == STREET) {
            deliver();
        } else {
            retrieve(level + 1, idOf(mLevelItems[level].get(position)));
        }
    }

    private void retrieve(final int level, int parentId) {
        final int serial = ++mRequestSerial;
        mShownLevel = level;
        mListAdapter.clear();
        mProgressBar.setVisibility(View.VISIBLE);
        updateTabs();
        AddressProvider.AddressReceiver receiver = new AddressProvider.AddressReceiver<Object>() {
            @Override
            public void send(List<Object> data) {
                // An answer for a level the user has left behind is dropped.
                if (serial == mRequestSerial) {
                    onLevelReceived(level, data);
                }
            }
        };
        if (mAddressProvider == null) {
            return;
        }
        switch (level) {
            case PROVINCE:
                mAddressProvider.provideProvinces(receiver);
                break;
            case CITY:
                mAddressProvider.provideCitiesWith(parentId, receiver);
                break;
            case COUNTY:
                mAddressProvider.provideCountiesWith(parentId, receiver);
                break;
            default:
                mAddressProvider.provideStreetsWith(parentId, receiver);
                break;
        }
    }

    private void onLevelReceived(int level, List<Object> data) {
        if (data == null || data.isEmpty()) {
            // No provinces yet means still waiting; an empty lower level ends the address.
            if (level != PROVINCE) {
                mProgressBar.setVisibility(View.GONE);
                showLevel(level - 1);
                deliver();
            }
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mLevelItems[level] = new ArrayList<>(data);
        mSelected[level] = -1;
        showLevel(level);
    }

    private void showLevel(int level) {
        if (mLevelItems[level] == null) {
            return;
        }
        mShownLevel = level;
        mListAdapter.clear();
        for (Object item : mLevelItems[level]) {
            mListAdapter.add(nameOf(item));
        }
        mListView.clearChoices();
        if (mSelected[level] >= 0) {
            mListView.setItemChecked(mSelected[level], true);
            mListView.setSelection(mSelected[level]);
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < LEVELS; i++) {
            TextView tab = mTabs[i];
            if (mSelected[i] >= 0 && mLevelItems[i] != null) {
                tab.setText(nameOf(mLevelItems[i].get(mSelected[i])));
                tab.setVisibility(View.VISIBLE);
            } else if (i == mShownLevel) {
                tab.setText("请选择");
                tab.setVisibility(View.VISIBLE);
            } else {
                tab.setVisibility(View.GONE);
            }
            tab.setTextColor(i == mShownLevel ? COLOR_TAB_CURRENT : COLOR_TAB);
        }
    }

    private void deliver() {
        if (mListener != null) {
            mListener.onAddressSelected((Province) chosen(PROVINCE), (City) chosen(CITY),
                    (County) chosen(COUNTY), (Street) chosen(STREET));
        }
    }

    private Object chosen(int level) {
        return mLevelItems[level] == null || mSelected[level] < 0 ? null : mLevelItems[level].get(mSelected[level]);
    }

    private static int idOf(Object item) {
        if (item instanceof Province) {
            return ((Province) item).id;
        }
        if (item instanceof City) {
            return ((City) item).id;
        }
        return ((County) item).id;
    }

    private static String nameOf(Object item) {
        if (item instanceof Province) {
            return ((Province) item).name;
        }
        if (item instanceof City) {
            return ((City) item).name;
        }
        if (item instanceof County) {
            return ((County) item).name;
        }
        return ((Street) item).name;
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
