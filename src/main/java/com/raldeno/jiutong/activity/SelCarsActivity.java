/*
 * Shows a department tree from which the user picks vehicles, then returns the picks to the
 * caller. onStart calls getMutiData, which reads the tree cached under deptVnames or fetches it.
 * parseResult and parseJsonArray2 flatten the tree into showList, where every node carries a level
 * and is followed by its expanded descendants. Clicks expand a node from its stored child JSON, or
 * through findDeptVNames when it has none. Two or more typed characters start a server search that
 * fills showSearchList on a second ListView. Every reply returns to one listener keyed by action
 * type, and the selection is saved under selCarNames and returned in the cars extra with result
 * code 257.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.AloneVehicleAdapter;
import com.raldeno.jiutong.utils.BillHistoryAdapter;
import com.raldeno.jiutong.utils.SelCarsListAdapter;
import com.raldeno.jiutong.utils.SelCompanyListAdapter;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.cyrevo.framework.util.JsonUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 选车界面
 */
public class SelCarsActivity extends BaseActivity {
    private static final String TAG = "SelCarsActivity";
    private ListView lvCartTree, lvSearch;
    private SearchView svCar;
    private Button btnConf, btCancle;
    private View view;
    /**
     * The flattened tree. Each node is followed by the entries of its expanded subtree, all with a
     * higher level. Collapsing removes the run of higher-level entries that follows a node, so
     * inserts must keep this order.
     */
    private List<CarTreeText> showList = new ArrayList<CarTreeText>();    // 分支树
    /**
     * One list backs both search adapters: vehicle results go to searchAdapter and company results
     * go to companyAdapter. Each reply clears it and refills it.
     */
    private List<CarTreeText> showSearchList = new ArrayList<CarTreeText>();    // 搜索结果
    private SelCarsListAdapter adapter, searchAdapter;
    private SelCompanyListAdapter companyAdapter;//公司
    /**
     * This one instance is given to both SelCarsListAdapter objects through setSelectCarList. The
     * confirm, cancel and alone-vehicle handlers save and return it. It is seeded from selCarNames
     * when the tree adapter is first built.
     */
    private List<CarTreeText> selectCarList = new ArrayList<CarTreeText>();    // 已选车辆列表

    private EditText searchET;
    private TextView select_one_car;
    private SharePreferenceManager spManager;
    /**
     * Set while a tree request (department tree or a node's vehicles) is outstanding. Both click
     * handlers return at once while it is set, so a second expand cannot shift showList before the
     * reply is inserted at clickProsition. The success, failure and no-network callbacks clear it.
     */
    private boolean isNetWork;
    /**
     * Index in showList of the node whose vehicles were requested. The FINDVNAMES reply inserts
     * after it, and parseNodeCarJson reads its id and level to build the children.
     */
    private int clickProsition;

    /**
     * Action tags passed to httpMager.getMetd. The listener switches on them to decide how to
     * parse each reply.
     */
    private static final int MUTIDATA_TYPE = 10;   // 获取复合数据【从缓存中获取否则拉取服务器】
    private static final int FINDVNAMES_TYPE = 11;   // 查询点击节点下的所有车名
    private static final int FINDSIMILAEVNAMES_TYPE = 12;   // 模糊查询所有车名
    private static final int FINDSIMILAECOMPANYS_TYPE = 13;    // 模糊查询所有公司

    /**
     * Copied from the root of the org tree in parseResult. They form path segments of every search
     * URL.
     */
    private String deptNumNew = null;//查询公司类型
    private int deptTypeNew = 0;//查询公司类型
    /**
     * Set in getMutiData from the isLiangke preference: 0 when it is true, otherwise 1. It is sent
     * as the next-to-last search URL segment.
     */
    private int actionType = 0;//查询公司类型 0.两客 1.非两客

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selcars);
        spManager = new SharePreferenceManager(SelCarsActivity.this);
        // 当前Activity继承的父类的onCreate【由于父类的onCreate中有findView和setListener方法的调用，所以我们需要手动地先把控件加载出来在进行父类的onCreate()】
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtras() {
    }

    @Override
    protected void findView() {
        ((TextView) findViewById(R.id.vSelCars)).setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setVisibility(View.GONE);
        lvCartTree = findViewById(R.id.id_tree);
        lvSearch = findViewById(R.id.id_search_tree);
        svCar = findViewById(R.id.sv_selCar);
        btnConf = findViewById(R.id.btn_confirm);
        btCancle = findViewById(R.id.btn_cancle);
        view = findViewById(R.id.view_hide);
        select_one_car = findViewById(R.id.select_one_car);
        // Without the SearchView the styling below is skipped and searchET stays null.
        if (svCar == null) {
            return;
        }
        // The SearchView's magnifier icon, search plate and text field have no public R constants,
        // so their framework ids are looked up by name with getIdentifier. This lets the code swap
        // the icon, make the plate background transparent and reach the text field.
        int id = svCar.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView icon = svCar.findViewById(id);
        icon.setImageResource(R.mipmap.icon_soushuo);
        svCar.setIconifiedByDefault(false);  //  设置搜索图标是否显示在搜索框内
        int id1 = svCar.getContext().getResources().getIdentifier("android:id/search_plate", null, null);//获取搜索框的id值
        View searchView = svCar.findViewById(id1); //根据id获取view
        searchView.setBackground(new ColorDrawable(Color.TRANSPARENT));  //设置背景
        int id3 = svCar.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchET = svCar.findViewById(id3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only in onCreate. getMutiData clears showList first, so a
        // restart rebuilds the tree instead of appending to it.
        getMutiData();
    }

    @Override
    protected void setListener() {
        // setListener is called from the base onCreate, before onStart fills showList. This first
        // call therefore builds the tree adapter on the still-empty list and seeds selectCarList
        // from selCarNames.
        notifyDataSetChanged();
        // Tapping the overlay clears the selection in memory only. Nothing is saved and no result
        // is set, so selCarNames keeps the last saved selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCarList.clear();
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        btnConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is saved under selCarNames so the next open re-seeds it. It is
                // also placed in the launching Intent as the cars extra, and that Intent is reused
                // as the result.
                String json = JsonUtil.ArrayToJson((ArrayList) selectCarList);
                SharedPreferencesUtil.save(mContext, "selCarNames", json);
                Intent selectCarIntent = mContext.getIntent();
                selectCarIntent.putExtra("cars", (Serializable) selectCarList);
                // Every path that returns cars here uses result code 257.
                setResult(257, selectCarIntent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel saves an empty list under selCarNames, so the next open starts with
                // nothing selected. It also returns an empty cars list with code 257.
                if (selectCarList != null) {
                    selectCarList.clear();
                    String json = JsonUtil.ArrayToJson((ArrayList) selectCarList);
                    SharedPreferencesUtil.save(mContext, "selCarNames", json);
                    Intent selectCarIntent = mContext.getIntent();
                    selectCarIntent.putExtra("cars", (Serializable) selectCarList);
                    setResult(257, selectCarIntent);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    }
                }
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // A long press stores the node's deptNum under deptNum for every node. It opens
        // BinZhouBillActivity only when that deptNum has exactly 6 characters, returning true to
        // consume the press. Vehicle nodes built by parseNodeCarJson have an empty deptNum, so
        // they fall through to false.
        lvCartTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferencesUtil.save(mContext, "deptNum", showList.get(position).getDeptNum());
                if (showList.get(position).getDeptNum().length() == 6) {
                    Intent intent = new Intent(SelCarsActivity.this, BinZhouBillActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    return true;
                }
                return false;
            }
        });

        lvCartTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks while a tree request is pending, so clickProsition cannot change
                // before the reply uses it.
                if (isNetWork) {
                    return;
                }
                CarTreeText n = showList.get(position);
                // To collapse, the loop walks forward from the next entry and collects every entry
                // whose level is greater than n's, stopping at the first entry at the same or a
                // lower level. Example: n at index 3 with level 1, entries 4 and 5 at levels 2 and
                // 3, entry 6 at level 1; entries 4 and 5 are removed. Collected entries are also
                // marked collapsed.
                if (n.isExpanded()) {  // 点击时树为展开状态
                    n.setExpanded(false);
                    List<CarTreeText> tempExpand = new ArrayList<CarTreeText>();
                    for (int i = position + 1; i < showList.size(); i++) {
                        if (n.getLevel() >= showList.get(i).getLevel()) {
                            break;
                        }
                        showList.get(i).setExpanded(false);
                        tempExpand.add(showList.get(i));
                    }
                    showList.removeAll(tempExpand);
                    notifyDataSetChanged();    // 刷新数据源【通知数据改变】
                } else { // 点击时树为关闭状态
                    // A node without child JSON gets its children from the server. Its position is
                    // kept in clickProsition, and the FINDVNAMES reply inserts the vehicles right
                    // after it.
                    if (!n.isHasChild()) {
                        clickProsition = position;
                        n.setExpanded(true);
                        isNetWork = true;
                        findDeptVNames(n);
                    } else { // 有子孩子
                        n.setExpanded(true);    // 设置打开状态
                        try {
                            // Children are parsed anew from the node's stored JSON at level + 1 on
                            // every expand. Expansion below them is not remembered across a
                            // collapse.
                            showList.addAll(position + 1, parseJsonArray2(n.getId(), n.getLevel() + 1, n.getChildJsonArray()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();    // 刷新数据源【通知数据改变】
                    }
                }
            }
        });

        svCar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String arg0) {
                // The text returned by ServiceUtil.specificChar decides the outcome. Empty shows
                // the tree again, one character does nothing, and two or more send a search.
                String st = ServiceUtil.specificChar(arg0);
                if (st.length() == 0) {
                    lvCartTree.setVisibility(View.VISIBLE);
                    lvSearch.setVisibility(View.INVISIBLE);
                } else if (st.length() >= 2) {
                    String regex1 = "[\\u4e00-\\u9fa5]+";   //正则表达式匹配
                    Pattern pattern = Pattern.compile(regex1);
                    //判断String是否含有“视频”字样，是的话是根据车牌搜索（车辆 为0）
                    if (st.indexOf("视频") != -1) {
                        // The URL has the form QUERY_VEHICLE_COMPANY +
                        // query/deptNumNew/deptTypeNew/actionType/type. The tag passed with the
                        // request decides which listener case parses the reply.
                        String url = StatisticsServerUrls.QUERY_VEHICLE_COMPANY + st + "/" + deptNumNew + "/" + deptTypeNew + "/" + actionType + "/0";
                        if (st.length() == 0) {
                            lvCartTree.setVisibility(View.VISIBLE);
                            lvSearch.setVisibility(View.INVISIBLE);
                        } else if (st.length() >= 2) {
                            httpMager.getMetd(SelCarsActivity.this, url, null, listener, FINDSIMILAEVNAMES_TYPE, false, mContext.getString(R.string.logining), false);
                        }
                    } else if (pattern.matcher(st).matches()) {//全为汉字则为公司（公司 为1）
                        String url = StatisticsServerUrls.QUERY_VEHICLE_COMPANY + st + "/" + deptNumNew + "/" + deptTypeNew + "/" + actionType + "/1";
                        if (st.length() == 0) {
                            lvCartTree.setVisibility(View.VISIBLE);
                            lvSearch.setVisibility(View.INVISIBLE);
                        } else if (st.length() >= 2) {
                            httpMager.getMetd(SelCarsActivity.this, url, null, listener, FINDSIMILAECOMPANYS_TYPE, false, mContext.getString(R.string.logining), false);
                        }
                    } else {//其它为车辆搜索（车辆 为0）
                        String url = StatisticsServerUrls.QUERY_VEHICLE_COMPANY + st + "/" + deptNumNew + "/" + deptTypeNew + "/" + actionType + "/0";
                        if (st.length() == 0) {
                            lvCartTree.setVisibility(View.VISIBLE);
                            lvSearch.setVisibility(View.INVISIBLE);
                        } else if (st.length() >= 2) {
                            httpMager.getMetd(SelCarsActivity.this, url, null, listener, FINDSIMILAEVNAMES_TYPE, false, mContext.getString(R.string.logining), false);
                        }
                    }
                }
                // Returning false leaves SearchView's default handling in place.
                return false;
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked result is identified only by its label text, which is then compared
                // with the text of tree entries.
                TextView tv = view.findViewById(R.id.id_treenode_label);
                String text = tv.getText().toString();
                // The tree is shown again before the loop, so the expansions made below are
                // visible.
                lvSearch.setVisibility(View.INVISIBLE);
                lvCartTree.setVisibility(View.VISIBLE);
                // The scan starts at 1, so the root at index 0 is never matched or expanded. The
                // list can grow during the loop as children are inserted.
                for (int i = 1; i < showList.size(); i++) {
                    if (showList.get(i).getText().equals(text)) {
                        int j = i;
                        // Only matches at index 5 or later are scrolled to. Scrolling four rows
                        // further leaves some rows below the match in view.
                        if (j >= 5) {
                            lvCartTree.smoothScrollToPosition(j + 4);
                        }

                        // Once the text is found in the visible list, it is toggled exactly as a
                        // tree click would be, and the scan stops.
                        if (isNetWork) {
                            return;
                        }
                        CarTreeText m = showList.get(j);
                        if (m.isExpanded()) {  // 点击时树为展开状态
                            m.setExpanded(false);
                            List<CarTreeText> tempExpand = new ArrayList<CarTreeText>();
                            for (int p = j + 1; p < showList.size(); p++) {
                                if (m.getLevel() >= showList.get(p).getLevel()) {
                                    break;
                                }
                                showList.get(p).setExpanded(false);
                                tempExpand.add(showList.get(p));
                            }
                            showList.removeAll(tempExpand);
                            notifyDataSetChanged();    // 刷新数据源【通知数据改变】
                        } else { // 点击时树为关闭状态
                            if (!m.isHasChild()) {
                                clickProsition = j;
                                m.setExpanded(true);
                                isNetWork = true;
                                findDeptVNames(m);
                            } else { // 有子孩子
                                m.setExpanded(true);    // 设置打开状态
                                try {
                                    showList.addAll(j + 1, parseJsonArray2(m.getId(), m.getLevel() + 1, m.getChildJsonArray()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                notifyDataSetChanged();    // 刷新数据源【通知数据改变】
                            }
                        }
                        break;
                    } else {
                        // When entry i is not the match, its subtree is opened tentatively and
                        // searched. The parent is kept expanded only if the text is found under
                        // it. Otherwise the inserted entries are removed and the node collapsed,
                        // and the outer loop moves on.
                        List<CarTreeText> tempExpand = new ArrayList<CarTreeText>();
                        List<CarTreeText> tempExpand2 = new ArrayList<CarTreeText>();
                        List<CarTreeText> tempExpand3 = new ArrayList<CarTreeText>();
                        if (isNetWork) {
                            return;
                        }
                        CarTreeText m = showList.get(i);
                        m.setExpanded(true);
                        if (!m.isHasChild()) {//没有孩子
                            m.setExpanded(false);
                            continue;
                        } else {// 有子孩子
                            try {
                                // Children are inserted only when m is at level 1. Deeper entries
                                // reached later by the outer loop are scanned where they already
                                // stand.
                                if ((m.getLevel() + 1) == 2) {
                                    showList.addAll(i + 1, parseJsonArray2(m.getId(), m.getLevel() + 1, m.getChildJsonArray()));
                                }
                                boolean b = false;
                                b2:
                                for (int j = i + 1; j < showList.size(); j++) {
                                    // The same rule as collapsing applies here: the descendant run
                                    // ends at the first entry whose level is at or below m's.
                                    if (m.getLevel() >= showList.get(j).getLevel()) {
                                        break;
                                    }
                                    if (m.getLevel() < showList.get(j).getLevel()) {
                                        if (showList.get(j).getText().equals(text)) {
                                            m.setExpanded(true);
                                            b = true;
                                            break;
                                        } else {
                                            tempExpand.add(showList.get(j));
                                            CarTreeText m2 = showList.get(j);
                                            if (!m2.isHasChild()) {
                                                continue;
                                            }
                                            // Level-2 children get their level-3 entries inserted
                                            // here. The nested loop then searches them and goes
                                            // one level deeper through m3.
                                            if ((m2.getLevel() + 1) == 3) {
                                                showList.addAll(j + 1, parseJsonArray2(m2.getId(), m2.getLevel() + 1, m2.getChildJsonArray()));
                                            }
                                            boolean b3 = false;
                                            for (int p = j + 1; p < showList.size(); p++) {
                                                if (m2.getLevel() >= showList.get(p).getLevel()) {
                                                    break;
                                                }
                                                if (showList.get(p).getText().equals(text)) {
                                                    m2.setExpanded(true);
                                                    b3 = true;
                                                    break;
                                                } else {
                                                    tempExpand2.add(showList.get(p));
                                                    CarTreeText m3 = showList.get(p);
                                                    if (!m3.isHasChild()) {// 没有子孩子
                                                        m3.setExpanded(false);
                                                        continue;
                                                    } else {
                                                        // Unlike the two outer levels, m3's children are
                                                        // inserted with no level check whenever it has child
                                                        // JSON.
                                                        showList.addAll(p + 1, parseJsonArray2(m3.getId(), m3.getLevel() + 1, m3.getChildJsonArray()));
                                                    }
                                                    boolean b4 = false;
                                                    for (int n = p + 1; n < showList.size(); n++) {
                                                        if (m3.getLevel() >= showList.get(n).getLevel()) {
                                                            break;
                                                        }
                                                        if (showList.get(n).getText().equals(text)) {
                                                            m3.setExpanded(true);
                                                            b4 = true;
                                                            break;
                                                        }
                                                        tempExpand3.add(showList.get(n));
                                                    }
                                                    // If m3's subtree lacks the text, its inserted
                                                    // entries are removed and m3 collapsed. A hit
                                                    // propagates outwards through b3 and b, and the
                                                    // labelled break ends the scan of m's subtree with
                                                    // the path left open.
                                                    if (!b4) {
                                                        showList.removeAll(tempExpand3);
                                                        m3.setExpanded(false);
                                                        notifyDataSetChanged();
                                                    }
                                                    if (b4) {
                                                        b3 = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!b3) {
                                                showList.removeAll(tempExpand2);
                                                m2.setExpanded(false);
                                                notifyDataSetChanged();
                                            }
                                            if (b3) {
                                                b = true;
                                                break b2;
                                            }
                                        }
                                    }
                                }
                                if (!b) {
                                    showList.removeAll(tempExpand);
                                    m.setExpanded(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        select_one_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alone-vehicle dialog needs at least three selected cars; with fewer it only
                // shows a toast.
                if (selectCarList == null || selectCarList.size() < 3) {
                    ToastUtil.showShortToast(SelCarsActivity.this, "当前已定位车辆少于3辆，功能暂不开放!");
                } else {
                    // mResult is a copy, so filtering in the dialog never removes cars from
                    // selectCarList. The dialog is sized from the window minus 180 by 360 pixels.
                    mResult = new ArrayList<>();
                    mResult.addAll(selectCarList);
                    final UniversalDialog aloneVehicleDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_vehicle_alone)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, WindowSizeUtil.getHeight(mContext) - 360)
                            .setFromBottom(true)
                            .create();
                    final RecyclerView mVehicleRv = aloneVehicleDialog.findViewById(R.id.mSelectVehicleRv);
                    mVehicleRv.setLayoutManager(new LinearLayoutManager(SelCarsActivity.this, LinearLayoutManager.VERTICAL, false));
                    mAloneVehicleAdapter = new AloneVehicleAdapter(SelCarsActivity.this, mResult);
                    mVehicleRv.setAdapter(mAloneVehicleAdapter);
                    // Picking a row sets alone to 1 on every selected car whose text equals that
                    // row's text. The selection is then saved and returned like the confirm button
                    // does.
                    mAloneVehicleAdapter.setOnItemClickLister(new BillHistoryAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            aloneVehicleDialog.dismiss();
                            for (CarTreeText mCarTreeText : selectCarList) {
                                if (mCarTreeText.getText().equals(mResult.get(position).getText())) {
                                    mCarTreeText.setAlone(1);
                                }
                            }
                            String json = JsonUtil.ArrayToJson((ArrayList) selectCarList);
                            SharedPreferencesUtil.save(mContext, "selCarNames", json);
                            Intent selectCarIntent = mContext.getIntent();
                            selectCarIntent.putExtra("cars", (Serializable) selectCarList);
                            setResult(257, selectCarIntent);
                            finish();
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    });
                    final EditText partVehicleEt = aloneVehicleDialog.findViewById(R.id.partVehicleEt);
                    aloneVehicleDialog.findViewById(R.id.queryVehicle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mResult is replaced by the filter result. An empty result keeps the
                            // old adapter, which still points at the list cleared here and is
                            // told so, so it shows nothing.
                            mResult.clear();
                            // search returns a new list, so mResult stops being the list the old
                            // adapter holds.
                            mResult = search(partVehicleEt.getText().toString(), selectCarList);
                            if (mResult != null && mResult.size() > 0) {
                                mAloneVehicleAdapter = new AloneVehicleAdapter(SelCarsActivity.this, mResult);
                                mVehicleRv.setAdapter(mAloneVehicleAdapter);
                            } else {
                                mAloneVehicleAdapter.notifyDataSetChanged();
                            }
                            // The listener is set again on whichever adapter is now current. The
                            // size check guards a click against an emptied mResult.
                            mAloneVehicleAdapter.setOnItemClickLister(new BillHistoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    aloneVehicleDialog.dismiss();
                                    for (CarTreeText mCarTreeText : selectCarList) {
                                        if (mResult != null && mResult.size() > position) {
                                            if (mCarTreeText.getText().equals(mResult.get(position).getText())) {
                                                mCarTreeText.setAlone(1);
                                            }
                                        }
                                    }
                                    String json = JsonUtil.ArrayToJson((ArrayList) selectCarList);
                                    SharedPreferencesUtil.save(mContext, "selCarNames", json);
                                    Intent selectCarIntent = mContext.getIntent();
                                    selectCarIntent.putExtra("cars", (Serializable) selectCarList);
                                    setResult(257, selectCarIntent);
                                    finish();
                                    overridePendingTransition(R.anim.enter, R.anim.exit);
                                }
                            });
                        }
                    });
                    aloneVehicleDialog.getView(R.id.closeTv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            aloneVehicleDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    List<CarTreeText> mResult;
    AloneVehicleAdapter mAloneVehicleAdapter;

    /**
     * Finds the entries whose text contains commandStr as a literal, case-insensitive substring,
     * keeping their order. Example: "ab" matches "xAB1" but not "a-b". An empty commandStr matches
     * every entry.
     */
    public List search(String commandStr, List<CarTreeText> list) {
        List a = new ArrayList();
        // 按字面文本不区分大小写匹配
        Pattern p = Pattern.compile(Pattern.quote(commandStr), Pattern.CASE_INSENSITIVE);
        for (int e = 0; e < list.size(); e++) {
            Matcher m = p.matcher(list.get(e).getText());
            if (m.find())
                a.add(list.get(e));
        }
        return a;
    }

    /**
     * One listener serves every request in this screen. actionTag carries the tag given to
     * getMetd, and the switch parses the reply.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String data, int actionTag) {
            switch (actionTag) {
                case FINDVNAMES_TYPE:
                    // The flag is cleared before parsing, so clicks work again even when the reply
                    // is empty. An empty reply leaves the node marked expanded with no children
                    // under it.
                    isNetWork = false;
                    if (data != null && !data.equals("")) {
                        List<CarTreeText> list = parseNodeCarJson(data);
                        if (list.size() == 0) {
                            ToastUtil.showShortToast(mContext, mContext.getString(R.string.sel_dep_null));
                        }
                        // The vehicles go directly after the clicked node. This relies on showList
                        // not having changed since the request, which the isNetWork guard ensures.
                        showList.addAll(clickProsition + 1, list);
                        notifyDataSetChanged();    // 刷新数据源【通知数据改变】
                    }
                    break;
                case MUTIDATA_TYPE:
                    if (data != null && !data.equals("")) {
                        // The raw reply is cached under deptVnames after parsing. Later calls to
                        // getMutiData parse the cache instead of calling the server.
                        parseResult(data);
                        isNetWork = false;
                        notifyDataSetChanged();    // 刷新数据源【通知数据改变】
                        spManager.put("deptVnames", data);
                    }
                    break;
                case FINDSIMILAEVNAMES_TYPE:
                    if (data != null && !data.equals("")) {
                        lvSearch.setVisibility(View.VISIBLE);
                        lvCartTree.setVisibility(View.INVISIBLE);
                        // The reply is not parsed as JSON. Each comma-separated piece keeps the
                        // text between its first and last double quote. Example: ["a1","b2"]
                        // splits into ["a1" and "b2"], giving a1 and b2.
                        String[] arr = data.split(",");
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < arr.length; i++) {
                            String t = arr[i];
                            if (t.contains("\"")) {
                                int index1 = t.indexOf("\"");
                                int index2 = t.lastIndexOf("\"");
                                String t1 = t.substring(index1 + 1, index2);
                                if (i == arr.length - 1) {
                                    sb.append(t1);
                                } else {
                                    sb.append(t1 + ",");
                                }
                            }
                        }
                        // The names, joined by commas, are sent to getFlagList, which blocks on
                        // call.execute until the flag reply arrives or fails.
                        List<String> list = getFlagList(sb.toString());
                        showSearchList.clear();
                        for (int i = 0; i < arr.length; i++) {
                            String t = arr[i];
                            if (t.contains("\"")) {
                                int index1 = t.indexOf("\"");
                                int index2 = t.lastIndexOf("\"");
                                String t1 = t.substring(index1 + 1, index2);
                                CarTreeText carTreeText = new CarTreeText();
                                carTreeText.setText(t1);
                                carTreeText.setIsCar(true);
                                // Flags are read by the same index as the split pieces. A flag of
                                // "true" sets zero to 1, and anything else sets it to 0. With no
                                // flags, zero keeps its default.
                                if (list.size() > 0) {
                                    if (list.get(i).equals("true")) {
                                        carTreeText.setZero(1);
                                    } else if (list.get(i).equals("false")) {
                                        carTreeText.setZero(0);
                                    } else {
                                        carTreeText.setZero(0);
                                    }
                                }
                                showSearchList.add(carTreeText);
                            }
                        }
                        notifySearchDataSetChanged();    // 刷新数据源【通知数据改变】
                    } else {
                        // An empty reply clears the results and refreshes both lists. Which list
                        // is visible stays as it was.
                        showSearchList.clear();
                        notifySearchDataSetChanged();
                        notifyDataSetChanged();
                    }
                    break;

                // Companies are parsed from the quoted pieces in the same way, without a flag
                // lookup, and are shown through the company adapter.
                case FINDSIMILAECOMPANYS_TYPE:
                    if (data != null && !data.equals("")) {
                        lvSearch.setVisibility(View.VISIBLE);
                        lvCartTree.setVisibility(View.INVISIBLE);
                        String[] arr = data.split(",");
                        showSearchList.clear();
                        for (int i = 0; i < arr.length; i++) {
                            String t = arr[i];
                            if (t.contains("\"")) {
                                int index1 = t.indexOf("\"");
                                int index2 = t.lastIndexOf("\"");
                                String t1 = t.substring(index1 + 1, index2);
                                CarTreeText carTreeText = new CarTreeText();
                                carTreeText.setText(t1);
                                carTreeText.setIsCar(true);
                                showSearchList.add(carTreeText);
                            }
                        }
                        notifySearchCompanyDataSetChanged();    // 刷新数据源【通知数据改变】
                    } else {
                        showSearchList.clear();
                        notifySearchCompanyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String data, int type) {
            // The action type is appended to the error toast. Clearing isNetWork lets tree clicks
            // work again after a failed request.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data) + type);
            isNetWork = false;
        }

        @Override
        public void httpNoNetListener(int type) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
            isNetWork = false;
        }
    };

    /**
     * Sends a synchronous GET to BILL_FLAG/getBillVehicleState with vehicle_name set to the joined
     * names, after passing the URL through ServerUrls.rewrite. It expects a JSON array of objects
     * with a flag field. On any exception it returns whatever flags were read, possibly none.
     */
    private List getFlagList(String names) {
        List<String> list = new ArrayList<>();
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = StatisticsServerUrls.BILL_FLAG + "/getBillVehicleState?vehicle_name=" + names.toString();
        final Request request = new Request.Builder()
                .url(com.raldeno.jiutong.manager.ServerUrls.rewrite(url))
                .build();
        final Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            JSONArray jsonArray = new JSONArray(response.body().string());
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i).getString("flag"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //解析结果
    private void parseResult(String result) {
        // Only JSONException is caught. The orgTree root becomes entry 0 at level 0 and starts
        // expanded, and its children are inserted after it at level 1. The root's deptNum and
        // deptType are kept for searches.
        try {
            com.alibaba.fastjson.JSONObject jsonO = com.alibaba.fastjson.JSONObject.parseObject(result);
            com.alibaba.fastjson.JSONObject object = jsonO.getJSONObject("orgTree");
            if (object != null) {
                String name = object.getString("name");
                String key = object.getString("key");
                int deptType = object.getIntValue("deptType");
                String deptNum = object.getString("deptNum");
                deptNumNew = deptNum;
                deptTypeNew = deptType;
                com.alibaba.fastjson.JSONArray jsonArray1 = object.getJSONArray("children");
                int size = jsonArray1.size();
                boolean bool = size > 0;
                CarTreeText carTreeText = new CarTreeText(key, name, "", bool, 0, deptType, deptNum, 0, 0);
                carTreeText.setExpanded(true);
                carTreeText.setChildJsonArray(jsonArray1);
                showList.add(0, carTreeText);

                if (bool) {
                    List<CarTreeText> list = parseJsonArray2(key, 1, jsonArray1);
                    showList.addAll(1, list);
                } else {
                    clickProsition = 0;
                    isNetWork = true;
                    findDeptVNames(carTreeText);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity finishes whenever it is paused, for example when the long press opens
        // BinZhouBillActivity. A selection not yet saved by a button is not written out.
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call creates the tree adapter and adds the cars saved under selCarNames to
     * selectCarList; unreadable JSON is logged and ignored. Later calls only refresh. Seeding
     * happens once per adapter, so reloads in onStart do not add the saved cars twice.
     */
    private void notifyDataSetChanged() {
        if (adapter == null) {
            adapter = new SelCarsListAdapter(getApplicationContext(), showList);
            String json = SharedPreferencesUtil.get(mContext, "selCarNames");
            if (!isNull(json)) {
                try {
                    List<CarTreeText> tempList = (ArrayList<CarTreeText>) JsonUtil.fromList(json, CarTreeText.class);
                    selectCarList.addAll(tempList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.setSelectCarList(selectCarList);
            lvCartTree.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both search adapters share lvSearch. If a company search left companyAdapter attached, the
     * vehicle adapter is put back, and that also refreshes it.
     */
    private void notifySearchDataSetChanged() {
        if (searchAdapter == null) {
            searchAdapter = new SelCarsListAdapter(getApplicationContext(), showSearchList);
            searchAdapter.setSelectCarList(selectCarList);
            lvSearch.setAdapter(searchAdapter);
        } else if (lvSearch.getAdapter() != searchAdapter) {
            lvSearch.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The vehicle and company results share showSearchList but use different adapters; each
     * search puts its own adapter back on lvSearch.
     */
    private void notifySearchCompanyDataSetChanged() {
        if (companyAdapter == null) {
            companyAdapter = new SelCompanyListAdapter(getApplicationContext(), showSearchList);
            lvSearch.setAdapter(companyAdapter);
        } else if (lvSearch.getAdapter() != companyAdapter) {
            lvSearch.setAdapter(companyAdapter);
        } else {
            companyAdapter.notifyDataSetChanged();
        }
    }

    //查询树节点下的所有车辆名称
    private void findDeptVNames(CarTreeText n) {
        RequestParams params = new RequestParams();
        String url = ServerUrlConstant.FINDDEPTVNAMES.getMethod() + "/" + n.getDeptType() + "/" + n.getDeptNum();
        httpMager.getMetd(mContext, url, params, listener, FINDVNAMES_TYPE, true, mContext.getString(R.string.logining), false);
    }

    // 读取缓存的部门树，没有缓存则从服务器获取
    private void getMutiData() {
        showList.clear();
        String tempd = spManager.getString("deptVnames", "");
        if (isNull(tempd)) {
            isNetWork = true;
            httpMager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null, listener, MUTIDATA_TYPE, true, mContext.getString(R.string.logining), false);
        } else {
            parseResult(tempd);
            notifyDataSetChanged();    // 刷新数据源【通知数据改变】
        }
        if (mSharePreference.getBoolean("isLiangke", false)) {
            actionType = 0;
        } else {
            actionType = 1;
        }
    }

    /**
     * Builds vehicle nodes from the vehicles array, using vtype as id and vname as text. Each node
     * is a child of the entry at clickProsition, one level deeper, has an empty deptNum and is
     * marked as a car.
     */
    private List<CarTreeText> parseNodeCarJson(String result) {
        List<CarTreeText> list = new ArrayList<>();
        List<String> flagList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        com.alibaba.fastjson.JSONArray jsonArray;
        try {
            com.alibaba.fastjson.JSONObject jsonO = com.alibaba.fastjson.JSONObject.parseObject(result);
            jsonArray = jsonO.getJSONArray("vehicles");
            for (int n = 0; n < jsonArray.size(); n++) {
                com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(n);
                String id = obj.getString("vtype");
                String name = obj.getString("vname");
                if (n == jsonArray.size() - 1) {
                    sb.append(name);
                } else {
                    sb.append(name + ",");
                }
                // The parent is read from clickProsition on each pass, so it must still point at
                // the clicked node when the reply is parsed.
                CarTreeText tempN = showList.get(clickProsition);
                CarTreeText nn = new CarTreeText(id, name, tempN.getId(), false, tempN.getLevel() + 1, 0, "", 0, 0);
                nn.setIsCar(true);
                list.add(nn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Flags are fetched only when the name_liangke preference equals this fixed value.
        // Otherwise zero keeps the value the constructor gave it.
        if (mSharePreference.getString("name_liangke", "").equals("hkcs")) {
            OkHttpClient okHttpClient = new OkHttpClient();
            String url = StatisticsServerUrls.BILL_FLAG + "/getBillVehicleState?vehicle_name=" + sb.toString();
            final Request request = new Request.Builder()
                    .url(com.raldeno.jiutong.manager.ServerUrls.rewrite(url))
                    .build();
            final Call call = okHttpClient.newCall(request);
            try {
                Response response = call.execute();
                JSONArray jsonArray1 = new JSONArray(response.body().string());
                for (int i = 0; i < jsonArray1.length(); i++) {
                    flagList.add(jsonArray1.getJSONObject(i).getString("flag"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Flags are matched to vehicles by position. When the flag request yields nothing,
            // every vehicle gets zero 0.
            for (int i = 0; i < list.size(); i++) {
                if (flagList.size() > 0) {
                    if (flagList.get(i).equals("true")) {
                        list.get(i).setZero(1);
                    } else if (flagList.get(i).equals("false")) {
                        list.get(i).setZero(0);
                    } else {
                        list.get(i).setZero(0);
                    }
                } else {
                    list.get(i).setZero(0);
                }
            }
        }
        return list;
    }

    /**
     * 解析子节点数组
     *
     * @param parentId  父节点id
     * @param level     节点层级
     * @param jsonArray 待转化成Node类【car类】的FastJsonArray数组
     * @return 树节点集合
     * @throws JSONException
     */
    public static List<CarTreeText> parseJsonArray2(String parentId, int level,
                                                    com.alibaba.fastjson.JSONArray jsonArray) throws JSONException {
        // Nodes start collapsed. hasChild is set only when the children array is non-empty, and
        // that array is stored for a later expand. Example: a child with children [] stays a leaf
        // and is expanded through findDeptVNames. An empty input array yields an empty list.
        List<CarTreeText> list = new ArrayList<CarTreeText>();
        for (int i = 0; i < jsonArray.size(); i++) {
            com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(i);
            String id = obj.getString("key");
            String text = obj.getString("name");
            com.alibaba.fastjson.JSONArray jsonArray1 = obj.getJSONArray("children");
            int deptType = obj.getIntValue("deptType");
            String deptNum = obj.getString("deptNum");
            CarTreeText node = new CarTreeText(id, text, parentId, false, level, deptType, deptNum, 0, 0);
            node.setChildJsonArray(jsonArray1);
            if (jsonArray1 != null && jsonArray1.size() > 0) {
                node.setHasChild(true);
            }
            list.add(node);
        }
        return list;
    }
}
