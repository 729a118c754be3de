// Stand-in for CityPicker 2.0.x (com.zaaach:citypicker), not served: only what the app calls.
package com.zaaach.citypicker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The full-screen picker: a search box, the located city, the hot cities and the list of all
 * cities. A tap on a city reports it and closes the picker.
 */
public class CityPickerDialogFragment extends DialogFragment {

    private static final String ARG_ANIMATION = "cp_enable_animation";
    private static final int LOCATE_LOCATING = 123;
    private static final int LOCATE_SUCCESS = 132;
    private static final int HOT_COLUMNS = 3;

    /** The cities listed, by pinyin: a small built-in table. */
    private static final List<City> ALL_CITIES = Arrays.asList(
            new City("北京", "北京", "beijing", "101010100"),
            new City("成都", "四川", "chengdu", "101270101"),
            new City("重庆", "重庆", "chongqing", "101040100"),
            new City("广州", "广东", "guangzhou", "101280101"),
            new City("杭州", "浙江", "hangzhou", "101210101"),
            new City("南京", "江苏", "nanjing", "101190101"),
            new City("上海", "上海", "shanghai", "101020100"),
            new City("深圳", "广东", "shenzhen", "101280601"),
            new City("苏州", "江苏", "suzhou", "101190401"),
            new City("天津", "天津", "tianjin", "101030100"),
            new City("武汉", "湖北", "wuhan", "101200101"),
            new City("西安", "陕西", "xian", "101110101"));

    private List<HotCity> mHotCities;
    private OnPickListener mOnPickListener;
    private LocatedCity mLocatedCity;
    private int mLocateState = LOCATE_LOCATING;
    private TextView mLocatedView;
    private final List<City> mShownCities = new ArrayList<>();
    private ArrayAdapter<String> mCityAdapter;

    static CityPickerDialogFragment newInstance(boolean enableAnimation) {
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ANIMATION, enableAnimation);
        fragment.setArguments(args);
        return fragment;
    }

    void setHotCities(List<HotCity> hotCities) {
        mHotCities = hotCities;
    }

    void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    void locationChanged(LocatedCity location, int state) {
        mLocatedCity = location;
        mLocateState = state;
        updateLocatedView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(12);

        LinearLayout searchBar = new LinearLayout(getContext());
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setPadding(padding, padding / 2, padding, padding / 2);
        EditText searchBox = new EditText(getContext());
        searchBox.setHint("输入城市名或拼音");
        searchBox.setSingleLine();
        searchBar.addView(searchBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setPadding(padding, padding, 0, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchBar.addView(cancel);
        root.addView(searchBar);

        final LinearLayout sections = new LinearLayout(getContext());
        sections.setOrientation(LinearLayout.VERTICAL);
        sections.setPadding(padding, 0, padding, 0);
        sections.addView(sectionTitle("当前定位"));
        mLocatedView = cityCell();
        mLocatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocateState == LOCATE_SUCCESS && mLocatedCity != null) {
                    pick(0, mLocatedCity);
                } else if (mOnPickListener != null) {
                    mLocateState = LOCATE_LOCATING;
                    updateLocatedView();
                    mOnPickListener.onLocate();
                }
            }
        });
        sections.addView(mLocatedView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLocatedView();
        // When no hot cities are set the library fills in a default list; this stub leaves the
        // hot-city section out instead.
        if (mHotCities != null && !mHotCities.isEmpty()) {
            sections.addView(sectionTitle("热门城市"));
            LinearLayout row = null;
            for (int i = 0; i < mHotCities.size(); i++) {
                if (i % HOT_COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    sections.addView(row);
                }
                final int position = i;
                TextView cell = cityCell();
                cell.setText(mHotCities.get(i).getName());
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(position, mHotCities.get(position));
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                lp.setMargins(0, 0, padding, padding / 2);
                row.addView(cell, lp);
            }
        }
        root.addView(sections);

        // The library lists every city of the database it bundles, grouped by initial with a side
        // index bar; this stub lists only its twelve built-in cities in a plain ListView.
        mCityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView cityList = new ListView(getContext());
        cityList.setAdapter(mCityAdapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position, mShownCities.get(position));
            }
        });
        root.addView(cityList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        filterCities("");

        // While searching only the matching cities show.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                sections.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
                filterCities(query);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The library applies its animation style as the window's animations when animation is
        // enabled; this stub slides the content up itself.
        boolean animate = getArguments() != null && getArguments().getBoolean(ARG_ANIMATION);
        View view = getView();
        if (animate && view != null && view.getTag() == null) {
            // Slides up from the bottom once, when first shown.
            view.setTag(Boolean.TRUE);
            view.setTranslationY(getResources().getDisplayMetrics().heightPixels);
            view.animate().translationY(0).setDuration(250).start();
        }
    }

    private void pick(int position, City city) {
        if (mOnPickListener != null) {
            mOnPickListener.onPick(position, city);
        }
        dismiss();
    }

    private void filterCities(String query) {
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        mShownCities.clear();
        mCityAdapter.clear();
        for (City city : ALL_CITIES) {
            // The library searches its bundled city database; this stub matches a name that
            // contains the text or a pinyin that starts with it, so the empty query shows all
            // twelve cities.
            if (city.getName().contains(query) || city.getPinyin().startsWith(lowerQuery)) {
                mShownCities.add(city);
                mCityAdapter.add(city.getName());
            }
        }
    }

    private void updateLocatedView() {
        if (mLocatedView == null) {
            return;
        }
        if (mLocateState == LOCATE_SUCCESS && mLocatedCity != null) {
            mLocatedView.setText(mLocatedCity.getName());
        } else if (mLocateState == LOCATE_LOCATING) {
            mLocatedView.setText("正在定位…");
        } else {
            mLocatedView.setText("定位失败，点击重试");
        }
    }

    private TextView sectionTitle(String text) {
        TextView title = new TextView(getContext());
        title.setText(text);
        title.setTextColor(0xFF999999);
        title.setPadding(0, dp(10), 0, dp(6));
        return title;
    }

    private TextView cityCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xFF333333);
        cell.setBackgroundColor(0xFFF2F2F2);
        cell.setPadding(dp(12), dp(8), dp(12), dp(8));
        return cell;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
