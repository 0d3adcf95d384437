/*
 * Parses the province, city and county list off the main thread into mProvinces, and
 * showAddressDialog builds three linked wheels from it inside an AlertDialog. Changing the
 * province wheel refills the city and county wheels, and changing the city wheel refills the
 * county wheel from the current province. Pressing the positive button stores the chosen province,
 * city and county and writes them into the target TextView. The dialog opens only after
 * onPostExecute has delivered a successfully read list.
 */
package com.hn.library.picker.address_picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hn.library.R;
import com.hn.library.picker.wheel.WheelView;
import com.hn.library.picker.wheel.adapter.HnSingleWheelAdapter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台读取省市区数据（res/raw/hn_region.json），选择后把 "省 市 区" 以空格分隔写入 target
 */
public class HnAddressPickerTask extends AsyncTask<Void, Void, List<Province>> {

    private final Activity mActivity;
    private final TextView mTarget;
    private List<Province> mProvinces;
    /**
     * The last confirmed choice; all three stay null until the positive button is first pressed.
     */
    private Province mSelectProvince;
    private City mSelectCity;
    private County mSelectCounty;

    public HnAddressPickerTask(Activity activity, TextView target) {
        mActivity = activity;
        mTarget = target;
    }

    @Override
    protected List<Province> doInBackground(Void... params) {
        // try-with-resources closes the reader and the raw stream it wraps; the file is read as
        // UTF-8.
        try (Reader reader = new InputStreamReader(mActivity.getResources().openRawResource(R.raw.hn_region), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException e) {
            // A read error leaves the result null, and showAddressDialog then never opens.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Province> provinces) {
        // Runs on the main thread, where showAddressDialog also reads mProvinces.
        mProvinces = provinces;
    }

    public Province getSelectProvince() {
        return mSelectProvince;
    }

    public City getSelectCity() {
        return mSelectCity;
    }

    public County getSelectCounty() {
        return mSelectCounty;
    }

    //打开时停在名称开头相符的省、市、区（county 可为 null）；数据未读完时不打开
    public void showAddressDialog(Province province, City city, County county, boolean cancelable) {
        if (mProvinces == null) return;
        final WheelView provinceWheel = new WheelView(mActivity);
        final WheelView cityWheel = new WheelView(mActivity);
        final WheelView countyWheel = new WheelView(mActivity);
        provinceWheel.setViewAdapter(new HnSingleWheelAdapter(provinceNames()));
        // A new province refills the city wheel and shows the counties of its first city.
        provinceWheel.setOnItemChangedListener((wheel, index) -> showCities(cityWheel, countyWheel, index));
        // The province is read from provinceWheel at the moment the city changes.
        cityWheel.setOnItemChangedListener((wheel, index) ->
                showCounties(countyWheel, mProvinces.get(provinceWheel.getCurrentItem()).getCities().get(index)));

        // province and city must be non-null; a name with no prefix match selects index 0.
        int provinceIndex = indexOf(provinceNames(), province.getName());
        provinceWheel.setCurrentItem(provinceIndex);
        // Fills the city wheel for that province, and the county wheel with its first city's
        // counties, before the given city is selected.
        showCities(cityWheel, countyWheel, provinceIndex);
        List<City> cities = mProvinces.get(provinceIndex).getCities();
        int cityIndex = indexOf(cityNames(cities), city.getName());
        cityWheel.setCurrentItem(cityIndex);
        // County names come from the selected city's entry in the data, matched by the same prefix
        // rule.
        if (county != null) countyWheel.setCurrentItem(indexOf(countyNames(cities.get(cityIndex)), county.getName()));

        LinearLayout layout = new LinearLayout(mActivity);
        for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel, countyWheel}) {
            // Width 0 with weight 1 splits the row equally among the three wheels.
            layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(mActivity)
                .setView(layout)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The selection is read from the wheels at the moment of confirming, not
                    // tracked while they turn.
                    mSelectProvince = mProvinces.get(provinceWheel.getCurrentItem());
                    mSelectCity = mSelectProvince.getCities().get(cityWheel.getCurrentItem());
                    mSelectCounty = mSelectCity.getCounties().get(countyWheel.getCurrentItem());
                    // The text is the three names joined by single spaces.
                    mTarget.setText(mSelectProvince.getName() + " " + mSelectCity.getName() + " " + mSelectCounty.getName());
                })
                .show();
    }

    private void showCities(WheelView cityWheel, WheelView countyWheel, int province) {
        List<City> cities = mProvinces.get(province).getCities();
        cityWheel.setViewAdapter(new HnSingleWheelAdapter(cityNames(cities)));
        // Requires at least one city; the county wheel shows the first city's counties.
        showCounties(countyWheel, cities.get(0));
    }

    private void showCounties(WheelView countyWheel, City city) {
        countyWheel.setViewAdapter(new HnSingleWheelAdapter(countyNames(city)));
    }

    private ArrayList<String> provinceNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Province province : mProvinces) names.add(province.getName());
        return names;
    }

    private static ArrayList<String> cityNames(List<City> cities) {
        ArrayList<String> names = new ArrayList<>();
        for (City city : cities) names.add(city.getName());
        return names;
    }

    private static ArrayList<String> countyNames(City city) {
        ArrayList<String> names = new ArrayList<>();
        for (County county : city.getCounties()) names.add(county.getName());
        return names;
    }

    //"广东" 对应 "广东省"；找不到时为 0
    private static int indexOf(List<String> names, String name) {
        for (int i = 0; i < names.size(); i++) {
            // The first name that starts with the given one wins, so the order of the data decides
            // between several matches.
            if (names.get(i).startsWith(name)) return i;
        }
        return 0;
    }
}
