/*
 * Lets the user pick vehicles from a company and vehicle tree and hands the choice back to the
 * calling screen through result code 257 and saved preferences. The tree is kept as one flat list,
 * showList, where each node's descendants follow it with higher level values. Rows are inserted
 * when a node expands and removed when it collapses. Department rows come from a cached or fetched
 * department tree, and vehicle rows come from a per-department request. Every request goes through
 * one HttpResponseListener that switches on the type code passed with it, and isNetWork blocks
 * tree clicks while a vehicle fetch is pending. Typing two or more characters runs a server-side
 * search that swaps the tree list for a search list, and picking a search hit finds, expands and
 * scrolls to the matching tree row.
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
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.AloneVehicleAdapter;
import com.raldeno.jiutong.utils.BillHistoryAdapter;
import com.raldeno.jiutong.utils.SelCompanyListAdapter;
import com.raldeno.jiutong.utils.SelPhCarsListAdapter;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.cyrevo.framework.util.JsonUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class SelPhCarsActivity extends BaseActivity {

    private static final String TAG = "SelPhCarsActivity";

    /**
     * Request type codes, passed to httpMager.getMetd and handed back to the listener, which uses
     * them to pick how to parse each response.
     */
    private static final int MUTIDATA_TYPE = 10;
    private static final int FINDVNAMES_TYPE = 11;
    private static final int FINDSIMILAEVNAMES_TYPE = 12;
    private static final int FINDSIMILAECOMPANYS_TYPE = 13;

    /**
     * Adapter for the main tree list, created on the first notifyDataSetChanged call and reused
     * after that.
     */
    private SelPhCarsListAdapter adapter;
    /**
     * Company search results use this adapter, vehicle search results use searchAdapter, and the
     * two swap on lvSearch.
     */
    private SelCompanyListAdapter companyAdapter;

    private ListView lvCartTree;
    private Button btnConf;
    private Button btCancle;
    /**
     * Clickable area outside the panel, used to close the screen without returning a result.
     */
    private View view;
    private TextView select_one_car;
    private SearchView svCar;
    private EditText searchET;

    //如果本地有保持的车辆名称，定位回显
    ArrayList<PhCarDetailData> phCarData;

    //现在显示的车辆集合
    private List<CarTreeText> showList = new ArrayList<CarTreeText>();
    /**
     * Rows from the latest server search, shared by searchAdapter and companyAdapter and cleared
     * before each refill.
     */
    private List<CarTreeText> showSearchList = new ArrayList<CarTreeText>();
    /**
     * Chosen vehicles. notifyDataSetChanged replaces this with a new, deduplicated list, so any
     * code that keeps a reference to it must be handed the new list again.
     */
    private List<CarTreeText> selectCarList = new ArrayList<>();
    /**
     * Index in showList of the node whose vehicles are being fetched, and the FINDVNAMES_TYPE
     * response is inserted right after it. It stays valid because isNetWork blocks tree changes
     * until the response arrives.
     */
    private int clickProsition;

    private ListView lvSearch;
    private SelPhCarsListAdapter searchAdapter;

    /**
     * True from the moment a tree or vehicle request is sent until the listener gets a result or a
     * failure, and tree and search-row clicks are ignored while it is set.
     */
    private boolean isNetWork;


    /**
     * Department number and type of the tree root, set by parseResult and put into every search
     * URL, so deptNumNew stays null until the tree has been parsed.
     */
    private String deptNumNew = null;

    private int deptTypeNew = 0;
    /**
     * Last path segment of the search URLs. getMutiData sets it to 0 when the isLiangke preference
     * is true, and to 1 otherwise.
     */
    private int actionType = 0;

    /**
     * Preference store that caches the raw department tree response under deptVnames.
     */
    private SharePreferenceManager spManager;

    @Override
    protected void getExtras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and spManager are set up before super.onCreate runs.
        setContentView(R.layout.activity_sel_ph_cars);
        spManager = new SharePreferenceManager(this);
        super.onCreate(savedInstanceState);

        // Vehicle details saved under PhCarNames feed the status and stop-time columns in
        // parseNodeCarJson. If they are absent or cannot be parsed, phCarData stays null.
        String phCarNames = SharedPreferencesUtil.get(mContext, "PhCarNames");
        // Any stored value other than "t", including none at all, becomes "f". "t" stops
        // notifyDataSetChanged from selecting all vehicle rows automatically.
        isCancel = "t".equals(SharedPreferencesUtil.get(mContext, "isCancel")) ? "t" : "f";
        if (!isNull(phCarNames)) {
            try {
                phCarData = JsonUtil.fromList(phCarNames, PhCarDetailData.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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


        // Without the SearchView, the steps below that reach into its inner views are skipped.
        if (null == svCar) {
            return;
        }
        // The search icon, the plate behind the text and the text field are looked up through the
        // platform's android:id names, because SearchView does not expose them directly.
        int mSearchSrcTextId = svCar.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView mSearchHintIcon = svCar.findViewById(mSearchSrcTextId);
        mSearchHintIcon.setImageResource(R.mipmap.icon_soushuo);

        // Keeps the search field expanded instead of collapsing it into an icon.
        svCar.setIconifiedByDefault(false);

        //去除 内部横线
        int mSearchPlateId = svCar.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View mSearchPlate = svCar.findViewById(mSearchPlateId);
        mSearchPlate.setBackground(new ColorDrawable(Color.TRANSPARENT));

        //获得EditText
        int mSearchSrcId = svCar.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // searchET holds the SearchView's inner EditText.
        searchET = svCar.findViewById(mSearchSrcId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The tree is rebuilt on every start. getMutiData clears showList and reloads it from the
        // cache or the server.
        getMutiData();
    }

    @Override
    protected void setListener() {
        // The first call builds the tree adapter and restores the saved selected and cancelled
        // vehicles before any click can happen.
        notifyDataSetChanged();
        //添加点击空白区域关闭页面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory selection is cleared here. No result is set and no preference
                // is written, so the saved selection stays as it was.
                selectCarList.clear();
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        //确定按钮时，返回已选车辆列表
        btnConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are saved as JSON under selCarNames and cancelCarNames, so the next
                // opening of this screen restores them in notifyDataSetChanged, and they are also
                // returned as the extras cars and cCars.
                String phCarNames = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) selectCarList);
                String cancelCarNames = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) cancelCarList);
                SharedPreferencesUtil.save(mContext, "selCarNames", phCarNames);
                SharedPreferencesUtil.save(mContext, "cancelCarNames", cancelCarNames);
                // The activity's own starting intent is reused as the result data, so extras it
                // already carried go back along with the new ones.
                Intent intent = mContext.getIntent();
                intent.putExtra("cars", (Serializable) selectCarList);
                intent.putExtra("cCars", (Serializable) cancelCarList);
                setResult(257, intent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        // Cancel saves an empty selection and persists isCancel as "t", so later openings do not
        // select every vehicle row again.
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCarList != null) {
                    selectCarList.clear();
                    String phCarNames = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) selectCarList);
                    String cancelCarNames = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) cancelCarList);
                    SharedPreferencesUtil.save(mContext, "selCarNames", phCarNames);
                    SharedPreferencesUtil.save(mContext, "cancelCarNames", cancelCarNames);
                    isCancel = "t";
                    SharedPreferencesUtil.save(mContext, "isCancel", isCancel);
                    Intent intent = mContext.getIntent();
                    intent.putExtra("cars", (Serializable) selectCarList);
                    intent.putExtra("cCars", (Serializable) cancelCarList);
                    setResult(257, intent);

                    // The adapters are refreshed so the list rows show the cleared selection
                    // before the screen closes.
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

        lvCartTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The node's deptNum is stored before the length check, so even a row that is not
                // opened overwrites the saved deptNum.
                SharedPreferencesUtil.save(mContext, "deptNum", showList.get(position).getDeptNum());
                // Only a deptNum of exactly six characters opens the bill screen and consumes the
                // long press. Vehicle rows built by parseNodeCarJson have an empty deptNum, so
                // they fall through and return false.
                if (showList.get(position).getDeptNum().length() == 6) {
                    Intent intent = new Intent(SelPhCarsActivity.this, BinZhouBillActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    return true;
                }

                return false;
            }
        });

        //treenode点击事件
        lvCartTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // One tap toggles a node: an open node collapses, a node without a child array fetches
            // its vehicles, and any other node expands from its stored child array.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a vehicle fetch is pending, clicks are ignored, so clickProsition and the
                // row order stay as the response expects.
                if (isNetWork) return;

                CarTreeText carTreeText = showList.get(position);
                if (carTreeText.isExpanded()) {
                    carTreeText.setExpanded(false);
                    List<CarTreeText> cars = new ArrayList<CarTreeText>();
                    // The walk stops at the first row whose level is not greater than the clicked
                    // node's level, which marks the end of its subtree. For example, with rows
                    // A(0), B(1), C(2), D(1), collapsing B removes only C, because D has level 1.
                    for (int i = position + 1; i < showList.size(); i++) {
                        if (carTreeText.getLevel() >= showList.get(i).getLevel()) {
                            break;
                        }
                        // Collapsed descendants are also marked closed, so reopening the parent
                        // later shows them closed too.
                        showList.get(i).setExpanded(false);
                        cars.add(showList.get(i));
                    }
                    showList.removeAll(cars);
                    notifyDataSetChanged();
                } else if (!carTreeText.isHasChild()) {
                    //获取子节点数据
                    clickProsition = position;
                    // The node is marked open before the request, and the FINDVNAMES_TYPE response
                    // adds its vehicles at clickProsition + 1.
                    carTreeText.setExpanded(true);
                    isNetWork = true;
                    findDeptVNames(carTreeText);

                } else {
                    carTreeText.setExpanded(true);
                    try {
                        // Children are parsed one level below the node and inserted straight after
                        // it, so the flat list keeps each subtree next to its parent.
                        showList.addAll(position + 1, parseJsonArray2(carTreeText.getId(), carTreeText.getLevel() + 1, carTreeText.getChildJsonArray()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                }
            }
        });
        svCar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // One character does nothing. An empty query shows the tree again, and two or more
                // characters start a server search.
                String content = ServiceUtil.specificChar(query);

                if (content.length() == 0) {
                    lvCartTree.setVisibility(View.VISIBLE);
                    lvSearch.setVisibility(View.INVISIBLE);
                } else if (content.length() >= 2) {
                    // A query containing 视频 always runs a vehicle search (last segment 0).
                    // Otherwise, a query made only of CJK ideographs (U+4E00 to U+9FA5) runs a
                    // company search (last segment 1), and anything else runs a vehicle search.
                    if (content.indexOf("视频") == -1) {
                        if (Pattern.compile("[\u4e00-\u9fa5]+").matcher(content).matches()) {
                            // The URL is built from the query, the root's deptNum and deptType,
                            // and actionType, followed by the search kind, with each part
                            // separated by slashes.
                            String url = StatisticsServerUrls.QUERY_VEHICLE_COMPANY + content + "/"
                                    + deptNumNew + "/" + deptTypeNew + "/" + actionType + "/" + 1;
                            if (content.length() == 0) {
                                lvCartTree.setVisibility(View.VISIBLE);
                                lvSearch.setVisibility(View.INVISIBLE);
                            } else if (content.length() >= 2) {
                                // Company hits come back under FINDSIMILAECOMPANYS_TYPE and fill
                                // lvSearch through companyAdapter.
                                httpMager.getMetd(SelPhCarsActivity.this, url, null, listener, FINDSIMILAECOMPANYS_TYPE, false, mContext.getString(R.string.logining), false);
                            }

                        } else {
                            String url = StatisticsServerUrls.QUERY_VEHICLE_COMPANY + content + "/"
                                    + deptNumNew + "/" + deptTypeNew + "/" + actionType + "/" + 0;
                            if (content.length() == 0) {
                                lvCartTree.setVisibility(View.VISIBLE);
                                lvSearch.setVisibility(View.INVISIBLE);
                            } else if (content.length() >= 2) {
                                httpMager.getMetd(SelPhCarsActivity.this, url, null, listener, FINDSIMILAEVNAMES_TYPE, false, mContext.getString(R.string.logining), false);
                            }
                        }
                    } else {
                        String url = StatisticsServerUrls.QUERY_VEHICLE_COMPANY + content + "/"
                                + deptNumNew + "/" + deptTypeNew + "/" + actionType + "/" + 0;
                        if (content.length() == 0) {
                            lvCartTree.setVisibility(View.VISIBLE);
                            lvSearch.setVisibility(View.INVISIBLE);
                        } else if (content.length() >= 2) {
                            httpMager.getMetd(SelPhCarsActivity.this, url, null, listener, FINDSIMILAEVNAMES_TYPE, false, mContext.getString(R.string.logining), false);
                        }
                    }
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        // A tapped search hit is matched by its label text against tree rows. Index 0, the root,
        // is skipped, and the tree list is shown again before the walk begins.
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvMsg = (TextView) (view.findViewById(R.id.id_treenode_label));
                String username = tvMsg.getText().toString();
                lvSearch.setVisibility(View.INVISIBLE);
                lvCartTree.setVisibility(View.VISIBLE);
                // showList.size() is read again on each pass because the branches below insert and
                // remove rows while the walk goes on.
                for (int i = 1; i < showList.size(); i++) {
                    if (showList.get(i).getText().equals(username)) {
                        // For a match at index 7, the list scrolls until index 11 is visible,
                        // which brings the row into view with a few rows below it. Matches before
                        // index 5 do not scroll.
                        if (i >= 5) {
                            lvCartTree.smoothScrollToPosition(i + 4);
                        }

                        // After a match, the row is toggled exactly as a direct tap would toggle
                        // it, and the walk ends.
                        if (isNetWork) return;

                        CarTreeText carTreeText = showList.get(i);
                        if (carTreeText.isExpanded()) {
                            carTreeText.setExpanded(false);
                            List<CarTreeText> cars = new ArrayList<CarTreeText>();
                            for (int j = i + 1; j < showList.size(); j++) {
                                if (carTreeText.getLevel() >= showList.get(j).getLevel()) {
                                    break;
                                }
                                showList.get(j).setExpanded(false);
                                cars.add(showList.get(j));
                            }
                            showList.removeAll(cars);
                            notifyDataSetChanged();
                        } else if (!carTreeText.isHasChild()) {
                            //获取子节点数据
                            clickProsition = i;
                            carTreeText.setExpanded(true);
                            isNetWork = true;
                            findDeptVNames(carTreeText);

                        } else {
                            carTreeText.setExpanded(true);
                            try {
                                showList.addAll(i + 1, parseJsonArray2(carTreeText.getId(), carTreeText.getLevel() + 1, carTreeText.getChildJsonArray()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            notifyDataSetChanged();
                        }
                        return;
                    } else {
                        // A row that does not match is opened to look for the label among its
                        // descendants. Rows added at a level where nothing is found are removed
                        // again, so only the branch that holds the match stays open.
                        List<CarTreeText> carOnce = new ArrayList<>();
                        List<CarTreeText> carTwo = new ArrayList<>();
                        List<CarTreeText> carThree = new ArrayList<>();
                        // While a vehicle fetch is pending, the walk stops at the first row that
                        // does not match.
                        if (isNetWork) return;

                        boolean b = false;
                        boolean b2 = false;
                        boolean b3 = false;
                        CarTreeText carTreeText = showList.get(i);
                        carTreeText.setExpanded(true);

                        // A row without a child array only has its open flag reset, and the walk
                        // moves on to the next row.
                        if (carTreeText.isHasChild()) {
                            try {
                                // Child rows are inserted only for a level-1 node. For nodes at
                                // other levels, the loop below walks whatever rows already follow
                                // them.
                                if (carTreeText.getLevel() + 1 == 2) {
                                    showList.addAll(i + 1, parseJsonArray2(carTreeText.getId(), carTreeText.getLevel() + 1, carTreeText.getChildJsonArray()));
                                }

                                // On a descendant hit, the outer walk continues at i + 1, which is
                                // now inside the opened subtree, so it soon reaches the matching
                                // row and the first branch toggles it.
                                for (int j = i + 1; j < showList.size(); j++) {
                                    //判断二级节点是否为空
                                    if (carTreeText.getLevel() >= showList.get(j).getLevel()) {
                                        b = false;
                                        break;
                                    } else {
                                        //判断二级节点名称 是否和要搜索的字段相同
                                        if (showList.get(j).getText().equals(username)) {
                                            b = true;
                                            carTreeText.setExpanded(true);
                                            break;
                                        } else {

                                            //判断三级节点名称 是否和要搜索的字段相同
                                            b = false;
                                            // Each second-level row is recorded in carOnce, so the
                                            // whole set can be removed if nothing under this node
                                            // matches.
                                            CarTreeText carTreeText2 = showList.get(j);
                                            carOnce.add(showList.get(j));
                                            if (carTreeText2.isHasChild()) {
                                                // Third-level rows are inserted only when the
                                                // second-level row is at level 2.
                                                if (carTreeText2.getLevel() + 1 == 3) {
                                                    showList.addAll(j + 1, parseJsonArray2(carTreeText2.getId(), carTreeText2.getLevel() + 1, carTreeText2.getChildJsonArray()));
                                                }

                                                for (int k = j + 1; k < showList.size(); k++) {

                                                    if (carTreeText2.getLevel() >= showList.get(k).getLevel()) {
                                                        break;
                                                    } else {

                                                        if (showList.get(k).getText().equals(username)) {
                                                            b2 = true;
                                                            carTreeText2.setExpanded(true);
                                                            break;
                                                        } else {
                                                            carTwo.add(showList.get(k));
                                                            //判断四级节点名称 是否和要搜索的字段相同
                                                            CarTreeText carTreeText3 = showList.get(k);
                                                            if (carTreeText3.isHasChild()) {
                                                                // Fourth-level rows are inserted for any third-level
                                                                // row that has a child array, whatever its level.
                                                                showList.addAll(k + 1, parseJsonArray2(carTreeText3.getId(), carTreeText3.getLevel() + 1, carTreeText3.getChildJsonArray()));

                                                                for (int n = k + 1; n < showList.size(); n++) {
                                                                    if (carTreeText3.getLevel() >= showList.get(n).getLevel()) {
                                                                        break;
                                                                    } else {
                                                                        if (showList.get(n).getText().equals(username)) {
                                                                            b2 = true;
                                                                            b3 = true;

                                                                            carTreeText3.setExpanded(true);
                                                                            break;
                                                                        } else {
                                                                            carThree.add(showList.get(n));
                                                                        }
                                                                    }
                                                                }
                                                                // If the fourth level holds no match, its rows are
                                                                // removed and the third-level row is closed again.
                                                                if (!b3) {
                                                                    showList.removeAll(carThree);
                                                                    carTreeText3.setExpanded(false);
                                                                    notifyDataSetChanged();
                                                                }

                                                                // A fourth-level hit also counts as a third-level
                                                                // hit, which ends the third-level loop and keeps
                                                                // these rows.
                                                                if (b3) {
                                                                    b2 = true;

                                                                    break;
                                                                }
                                                            } else {
                                                                carTreeText3.setExpanded(false);
                                                            }
                                                        }

                                                    }
                                                }
                                                // If nothing under this second-level row matched,
                                                // its inserted rows are removed and the row is
                                                // closed.
                                                if (!b2) {
                                                    showList.removeAll(carTwo);
                                                    carTreeText2.setExpanded(false);
                                                    notifyDataSetChanged();
                                                }
                                                // A hit anywhere below marks this top-level branch
                                                // as found and stops scanning its second-level rows.
                                                if (b2) {
                                                    b = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }


                                // Without a hit, the second-level rows are taken away again and
                                // the node is closed.
                                if (!b) {
                                    showList.removeAll(carOnce);
                                    carTreeText.setExpanded(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            carTreeText.setExpanded(false);
                        }
                    }


                }

            }
        });

        //从已选车辆中选出一辆
        select_one_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least three selected vehicles are needed before one can be picked out, and
                // with fewer a toast is shown instead.
                if (selectCarList != null && (selectCarList.size() >= 3)) {
                    // mResult starts as a new list holding every selected vehicle, and the
                    // dialog's filter replaces it.
                    mResult = new ArrayList<>();
                    mResult.addAll(selectCarList);
                    // The dialog size is the window size less 180 in width and 360 in height.
                    final UniversalDialog aloneVehicleDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_vehicle_alone)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, WindowSizeUtil.getHeight(mContext) - 360)
                            .setFromBottom(true)
                            .create();
                    RecyclerView mVehicleRv = aloneVehicleDialog.findViewById(R.id.mSelectVehicleRv);
                    mVehicleRv.setLayoutManager(new LinearLayoutManager(SelPhCarsActivity.this, LinearLayoutManager.VERTICAL, false));
                    mAloneVehicleAdapter = new AloneVehicleAdapter(SelPhCarsActivity.this, mResult);
                    mVehicleRv.setAdapter(mAloneVehicleAdapter);
                    // Picking a row marks every selected vehicle with the same text as alone,
                    // saves the selection and closes the screen with result 257. Only the cars
                    // extra is set here, not cCars.
                    mAloneVehicleAdapter.setOnItemClickLister(new BillHistoryAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            aloneVehicleDialog.dismiss();
                            // Matching is done by text, so duplicates of the picked name are all
                            // marked.
                            for (CarTreeText carTreeText : selectCarList) {
                                if (carTreeText.getText().equals(mResult.get(position).getText())) {
                                    carTreeText.setAlone(1);
                                }
                            }

                            String phCarNames = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) selectCarList);
                            SharedPreferencesUtil.save(mContext, "selCarNames", phCarNames);
                            Intent intent = mContext.getIntent();
                            intent.putExtra("cars", (Serializable) selectCarList);
                            setResult(257, intent);
                            finish();
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    });
                    EditText editText = aloneVehicleDialog.findViewById(R.id.partVehicleEt);
                    // The filter treats the typed text as a case-insensitive regular expression
                    // through search(). A pattern that cannot be compiled, or one that matches
                    // nothing, leaves the list empty.
                    aloneVehicleDialog.findViewById(R.id.queryVehicle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current list is emptied before mResult is pointed at the new
                            // result list.
                            mResult.clear();
                            mResult = search(editText.getText().toString(), selectCarList);
                            // With hits, a new adapter is set on the RecyclerView. Without hits,
                            // the existing adapter is only refreshed.
                            if (mResult != null && mResult.size() > 0) {
                                mAloneVehicleAdapter = new AloneVehicleAdapter(SelPhCarsActivity.this, mResult);
                                mVehicleRv.setAdapter(mAloneVehicleAdapter);
                            } else {
                                mAloneVehicleAdapter.notifyDataSetChanged();
                            }
                            // The click handler is attached again, because the adapter may have
                            // just been replaced.
                            mAloneVehicleAdapter.setOnItemClickLister(new BillHistoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    aloneVehicleDialog.dismiss();
                                    for (CarTreeText carTreeText : selectCarList) {
                                        // The size check guards against a position beyond mResult
                                        // after it has been replaced.
                                        if (mResult != null && mResult.size() > position && carTreeText.getText().equals(mResult.get(position).getText())) {
                                            carTreeText.setAlone(1);
                                        }
                                    }

                                    String phCarNames = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) selectCarList);
                                    SharedPreferencesUtil.save(mContext, "selCarNames", phCarNames);
                                    Intent intent = mContext.getIntent();
                                    intent.putExtra("cars", (Serializable) selectCarList);
                                    setResult(257, intent);
                                    finish();
                                    overridePendingTransition(R.anim.enter, R.anim.exit);
                                }
                            });
                        }
                    });
                    // Close only dismisses the dialog, and the selection is left as it is.
                    aloneVehicleDialog.getView(R.id.closeTv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            aloneVehicleDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.showShortToast(SelPhCarsActivity.this, "当前已定位车辆少于3辆，功能暂不开放!");
                }

            }
        });
    }

    /**
     * key is compiled as a regular expression, matched case-insensitively, and may match anywhere
     * in the text. Regex metacharacters in it keep their regex meaning. The result keeps the input
     * order and is a new list, which is empty when nothing matches or key is not a valid expression.
     */
    public List<CarTreeText> search(String key, List<CarTreeText> carTreeTexts) {
        // For example, the key "a.c" matches a text holding "ABC", because '.' matches any
        // character and case is ignored.
        String regex = key;
        Pattern p;
        try {
            p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            return new ArrayList<>();
        }
        List<CarTreeText> queryData = new ArrayList<>();
        for (int i = 0; i < carTreeTexts.size(); i++) {
            Matcher matcher = p.matcher(carTreeTexts.get(i).getText());
            // find() succeeds on a match anywhere in the text, which is why the key need not cover
            // the whole text.
            boolean b = matcher.find();
            if (b) {
                queryData.add(carTreeTexts.get(i));
            }
        }
        return queryData;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The screen finishes whenever it is paused, so opening another activity from here, such as
     * the bill screen after a long press, also closes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 初始化,通过适配器
     */
    private void notifyDataSetChanged() {
        //如果适配器为null
        if (adapter == null) {
            //获取适配器
            adapter = new SelPhCarsListAdapter(getApplicationContext(), showList);
            // The first call restores the saved selection and cancellation from preferences. Later
            // calls do not reload them and keep the lists already in memory.
            String phCarNames = SharedPreferencesUtil.get(mContext, "selCarNames");
            String cancelCarNames = SharedPreferencesUtil.get(mContext, "cancelCarNames");
            //展示选择的车辆信息
            if (!isNull(phCarNames)) {
                try {
                    ArrayList<CarTreeText> list = JsonUtil.fromList(phCarNames, CarTreeText.class);
                    selectCarList.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //展示取消选择的车辆信息
            if (!isNull(cancelCarNames)) {
                try {
                    ArrayList<CarTreeText> list = JsonUtil.fromList(cancelCarNames, CarTreeText.class);
                    cancelCarList.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only vehicle rows are collected, because department rows are never selectable.
            List<CarTreeText> collect = showList.stream().filter(item -> {
                return item.isCar();
            }).collect(Collectors.toList());
            //判断车辆是否有值
            if (collect != null && collect.size() > 0) {
                // Every visible vehicle row is selected only when isCancel is not "t" and
                // phCarData has entries. After a cancel, the restored selection is used instead.
                if (!isCancel.equals("t")) {
                    //判断是否选中车辆并判断车辆信息
                    if (phCarData != null && phCarData.size() > 0) {
                        //将车辆信息添加到已选择列表
                        selectCarList.addAll(collect);
                    }

                }
            }
            //通过已经取消选择的车辆的车牌和已选择车辆车牌进行比较 相同则在已选择列表中将其删除
            for (CarTreeText carTreeText : cancelCarList) {
                // Any selected vehicle whose text equals a cancelled vehicle's text is removed, so
                // a cancellation wins over an earlier or automatic selection.
                Iterator<CarTreeText> iterator = selectCarList.iterator();
                while (iterator.hasNext()) {
                    CarTreeText next = iterator.next();
                    if (carTreeText.getText().equals(next.getText())) {
                        //在已选择列表删除指定节点
                        iterator.remove();
                    }
                }
            }
            //判断已经选择的车辆信息显示框中是否出现 重复车辆  出现则删除
            Set<String> set0 = new HashSet<>();
            // Duplicates by text are dropped, keeping the first one. For example, car1, car2, car1
            // becomes car1, car2. The result is a new list, which replaces selectCarList.
            selectCarList = selectCarList.stream().filter(item -> set0.add(item.getText()))
                    .collect(Collectors.toList());

            // The cancelled list is deduplicated by text the same way, but only on this first
            // call.
            Set<String> set = new HashSet<>();
            cancelCarList = cancelCarList.stream()
                    .filter(item -> set.add(item.getText())).collect(Collectors.toList());
            //车辆信息存储
            adapter.setSelectCarList(selectCarList);
            // The adapter gets the current list references, which is needed because selectCarList
            // was just replaced.
            adapter.setCancelCarList(cancelCarList);
            lvCartTree.setAdapter(adapter);
        } else {
            //通过流 获取是车辆信息
            List<CarTreeText> collect = showList.stream().filter(item -> {
                // Later calls repeat the auto-selection, removal and deduplication only when
                // vehicle rows are visible, and they always refresh the adapter at the end.
                return item.isCar();
            }).collect(Collectors.toList());

            if (collect != null && collect.size() > 0) {
                // Since vehicle rows are added again on each refresh, the deduplication below
                // keeps each text only once.
                if (!isCancel.equals("t")) {
                    //如果车辆被选中
                    if (phCarData != null && phCarData.size() > 0) {
                        selectCarList.addAll(collect);
                    }

                }
                //循环获取取消车辆数据
                for (CarTreeText carTreeText : cancelCarList) {

                    Iterator<CarTreeText> iterator = selectCarList.iterator();
                    while (iterator.hasNext()) {
                        CarTreeText next = iterator.next();
                        //在已选择车辆数据中找出取消选择的车辆数据，并删除
                        if (carTreeText.getText().equals(next.getText())) {
                            //在已选择车辆数据中删除已经取消选中的车辆信息
                            iterator.remove();
                        }
                    }
                }
                //去除已选择车辆中的重复车辆
                Set<String> set0 = new HashSet<>();
                selectCarList = selectCarList.stream().filter(item -> set0.add(item.getText()))
                        .collect(Collectors.toList());
                // The new deduplicated list is passed to the adapter again, so it does not keep
                // showing the old list.
                adapter.setSelectCarList(selectCarList);
                adapter.setCancelCarList(cancelCarList);
                lvCartTree.setAdapter(adapter);
            }
            // Every later call ends by redrawing the tree, even when no vehicle rows are present.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Creates the vehicle search adapter on first use. After that it rebinds it when the company
     * adapter holds lvSearch, or otherwise just refreshes it.
     */
    private void notifySearchDataSetChanged() {
        // The search adapter gets the selectCarList reference only when it is created.
        if (searchAdapter == null) {
            searchAdapter = new SelPhCarsListAdapter(getApplicationContext(), showSearchList);
            searchAdapter.setSelectCarList(selectCarList);
            lvSearch.setAdapter(searchAdapter);
        } else if (lvSearch.getAdapter() != searchAdapter) {
            // Rebinding makes the ListView read the shared showSearchList again, so it shows the
            // new rows.
            lvSearch.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void notifySearchCompanyDataSetChanged() {
        // Same pattern as notifySearchDataSetChanged, but for company hits, and without a
        // selection list.
        if (companyAdapter == null) {
            companyAdapter = new SelCompanyListAdapter(getApplicationContext(), showSearchList);
            lvSearch.setAdapter(companyAdapter);
        } else if (lvSearch.getAdapter() != companyAdapter) {
            lvSearch.setAdapter(companyAdapter);
        } else {
            companyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles every request of this screen. Each success is routed by the type code given with the
     * call, and any failure or lack of network clears isNetWork so clicks work again.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int type) {
            switch (type) {
                case FINDVNAMES_TYPE:
                    // The pending flag is cleared before the empty check, so an empty body still
                    // unblocks the tree.
                    isNetWork = false;
                    if (response != null && !response.equals("")) {
                        // parseNodeCarJson uses clickProsition to find the parent node, so it must
                        // run before the rows are inserted.
                        List<CarTreeText> cars = parseNodeCarJson(response);
                        if (cars.size() == 0) {
                            ToastUtil.showShortToast(mContext, mContext.getString(R.string.sel_dep_null));
                        }
                        // The vehicles go right after the node that asked for them. With zero
                        // vehicles, the node stays marked open with nothing under it.
                        showList.addAll(clickProsition + 1, cars);
                        notifyDataSetChanged();
                    }

                    break;

                case MUTIDATA_TYPE:

                    // For an empty tree response, isNetWork stays set and nothing is cached.
                    if (response != null && !response.equals("")) {
                        // parseResult may send a vehicle request for a root that has no children,
                        // which sets isNetWork again, so the reset below can clear a flag that
                        // request has just set.
                        parseResult(response);
                        isNetWork = false;
                        notifyDataSetChanged();
                        // The raw response is cached, so the next getMutiData parses it without a
                        // request.
                        spManager.put("deptVnames", response);
                    }

                    break;
                case FINDSIMILAEVNAMES_TYPE:
                    if (response != null && !response.equals("")) {
                        lvSearch.setVisibility(View.VISIBLE);
                        lvCartTree.setVisibility(View.INVISIBLE);
                        // The text between the first and last double quote of each comma-separated
                        // piece becomes one hit. For example, ["car1","car2"] gives car1 and car2.
                        // Pieces without a quote are skipped.
                        String[] split = response.split(",");

                        StringBuilder strSimilarVrn = new StringBuilder();
                        for (int i = 0; i < split.length; i++) {
                            String msg = split[i];
                            if (msg.contains("\"")) {
                                int n1 = msg.indexOf("\"");
                                int n2 = msg.lastIndexOf("\"");
                                String vrn = msg.substring(n1 + 1, n2);
                                if (i == split.length - 1) {
                                    strSimilarVrn.append(vrn);
                                } else {
                                    strSimilarVrn.append(vrn + ",");
                                }
                            }

                        }
                        // Old hits are cleared before the new ones are added, so the search list
                        // only shows this response.
                        showSearchList.clear();
                        for (int i = 0; i < split.length; i++) {
                            String msg = split[i];
                            if (msg.contains("\"")) {
                                int n1 = msg.indexOf("\"");
                                int n2 = msg.lastIndexOf("\"");
                                // Each hit is shown as a vehicle row with empty status and stop
                                // time.
                                String vrn = msg.substring(n1 + 1, n2);
                                CarTreeText carTreeText = new CarTreeText();
                                carTreeText.setText(vrn);
                                carTreeText.setIsCar(true);
                                carTreeText.setStatus("");
                                carTreeText.setStopTime("");
                                showSearchList.add(carTreeText);
                            }
                        }
                        notifySearchDataSetChanged();
                    } else {
                        // An empty vehicle-search response clears the search rows and refreshes
                        // the search and tree adapters. The search list keeps its current visibility.
                        showSearchList.clear();
                        // showSearchList is shared, so clearing it also empties whichever search
                        // adapter is bound.
                        notifySearchDataSetChanged();
                        notifyDataSetChanged();
                    }

                    break;
                case FINDSIMILAECOMPANYS_TYPE:
                    if (response != null && !response.equals("")) {
                        lvSearch.setVisibility(View.VISIBLE);
                        lvCartTree.setVisibility(View.INVISIBLE);
                        // Company names are taken from each comma-separated piece the same way as
                        // vehicle hits. They are marked as vehicle rows and shown through
                        // companyAdapter.
                        String[] split = response.split(",");
                        showSearchList.clear();
                        for (int i = 0; i < split.length; i++) {
                            String companyName = split[i];
                            if (companyName.contains("\"")) {
                                int n1 = companyName.indexOf("\"");
                                int n2 = companyName.lastIndexOf("\"");
                                String vrn = companyName.substring(n1 + 1, n2);
                                CarTreeText carTreeText = new CarTreeText();
                                carTreeText.setText(vrn);
                                carTreeText.setIsCar(true);
                                showSearchList.add(carTreeText);
                            }
                        }
                        notifySearchCompanyDataSetChanged();
                    } else {
                        showSearchList.clear();
                        notifySearchCompanyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }

        // The toast shows the error text followed by the result code.
        @Override
        public void httpFalseListener(String response, int resultCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data) + resultCode);
            isNetWork = false;
        }

        @Override
        public void httpNoNetListener(int resultCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
            isNetWork = false;
        }
    };

    /**
     * Vehicles the user deselected, restored from cancelCarNames on the first adapter build and
     * returned as the cCars extra.
     */
    List<CarTreeText> cancelCarList = new ArrayList<>();
    AloneVehicleAdapter mAloneVehicleAdapter;
    /**
     * Rows shown in the pick-one dialog, either all selected vehicles or the latest filter result.
     */
    List<CarTreeText> mResult;
    /**
     * Either "t" or "f". It is set to "t" only by the cancel button and saved under isCancel.
     */
    private String isCancel = "f";

    /**
     * Collects the flag field of each object in the JSON array returned for the given vehicle
     * name.
     */
    private List getFlagList(String params) {
        List<String> flagList = new ArrayList<>();
        OkHttpClient okHttpClient = new OkHttpClient();
        // The vehicle name is appended to the query string as it is, without encoding.
        String url = StatisticsServerUrls.BILL_FLAG + "/getBillVehicleState?vehicle_name=" + params.toString();
        // The URL is passed through ServerUrls.rewrite before the request is built.
        Call call = okHttpClient.newCall(new Request.Builder().url(com.raldeno.jiutong.manager.ServerUrls.rewrite(url)).build());

        try {
            // execute() runs the call on the calling thread and blocks it until the response
            // arrives.
            Response response = call.execute();
            // Any failure, from the network, the body or the JSON, ends the loop, and the flags
            // read so far are returned.
            JSONArray array = new JSONArray(response.body().string());
            for (int i = 0; i < array.length(); i++) {
                String flag = array.getJSONObject(i).getString("flag");
                flagList.add(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flagList;
    }


    /**
     * Builds the root row from orgTree and the first level of departments under it. If the root
     * has no children, it asks for the root's vehicles instead.
     */
    private void parseResult(String msg) {

        try {
            // A response without orgTree leaves showList as it was.
            JSONObject orgTree = JSONObject.parseObject(msg).getJSONObject("orgTree");
            if (orgTree != null) {
                String name = orgTree.getString("name");
                String departmentId = orgTree.getString("key");
                // The variable named level holds deptType. It is passed where parseJsonArray2
                // passes deptType, while the root's tree level is 0.
                int level = orgTree.getIntValue("deptType");
                //存储当前二级用户
                deptNumNew = orgTree.getString("deptNum");
                // The root's deptNum and deptType are kept for the search URLs.
                deptTypeNew = level;
                com.alibaba.fastjson.JSONArray children = orgTree.getJSONArray("children");
                // A child array with entries marks the root as having children. That decides
                // between expanding it from JSON and fetching its vehicles.
                boolean b = children.size() > 0;
                CarTreeText carTreeText = new CarTreeText(departmentId, name, "", b, 0, level, deptNumNew, 0, 0);
                carTreeText.setExpanded(true);
                carTreeText.setChildJsonArray(children);
                // The root is always placed at index 0, which is why the search-hit walk starts at
                // 1.
                showList.add(0, carTreeText);
                // The first level is inserted at index 1 with level 1 and the root's key as parent
                // id, and the root is marked open.
                if (b) {
                    List<CarTreeText> cars = parseJsonArray2(departmentId, 1, children);
                    showList.addAll(1, cars);
                } else {
                    // The root's vehicles go after index 0, and isNetWork blocks clicks until they
                    // arrive.
                    clickProsition = 0;
                    isNetWork = true;
                    findDeptVNames(carTreeText);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取二级用户下车辆列表
     *
     * @param carTreeText
     */
    private void findDeptVNames(CarTreeText carTreeText) {
        // The URL ends with the node's deptType and deptNum, and the response comes back under
        // FINDVNAMES_TYPE.
        RequestParams params = new RequestParams();
        // The empty RequestParams is sent along with the URL.
        String url = ServerUrlConstant.FINDDEPTVNAMES.getMethod() + "/" + carTreeText.getDeptType() + "/" + carTreeText.getDeptNum();
        httpMager.getMetd(mContext, url, params, listener, FINDVNAMES_TYPE, true, mContext.getString(R.string.logining), false);
    }

    /**
     * 多级数据
     */
    private void getMutiData() {
        // The list is cleared first, so a restart rebuilds the tree instead of adding to it.
        showList.clear();
        // The tree cached by a previous MUTIDATA_TYPE response is used when present, so the server
        // is only asked when nothing is cached.
        String msg = spManager.getString("deptVnames", "");
        if (isNull(msg)) {
            isNetWork = true;
            httpMager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null, listener, MUTIDATA_TYPE, true, mContext.getString(R.string.logining), false);
        } else {
            parseResult(msg);
            notifyDataSetChanged();
        }

        // actionType is set after the tree is requested. It only feeds the search URLs, which are
        // built later when the user types.
        if (mSharePreference.getBoolean("isLiangke", false)) {
            actionType = 0;
        } else {
            actionType = 1;
        }
    }


    /**
     * 解析车辆信息
     *
     * @param msg
     * @return
     */
    private List<CarTreeText> parseNodeCarJson(String msg) {
        // Turns the vehicles array of a FINDVNAMES_TYPE response into vehicle rows. Each row is
        // one level below the node at clickProsition and has that node's id as parent.
        List<CarTreeText> cars = new ArrayList<CarTreeText>();
        List<String> vNames = new ArrayList<>();
        StringBuilder strvname = new StringBuilder();
        try {
            // A parse error stops the loop, and the rows built so far are returned.
            JSONObject root = JSONObject.parseObject(msg);
            com.alibaba.fastjson.JSONArray array = root.getJSONArray("vehicles");
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                // vtype becomes the row's id and vname its visible text.
                String vrn = object.getString("vtype");
                String vname = object.getString("vname");
                if (i == array.size() - 1) {
                    strvname.append(vname);
                } else {
                    strvname.append(vname + ",");
                }
                // The parent row is read from showList at clickProsition, so showList must not
                // change between the request and this parse.
                CarTreeText carTreeTextTo = showList.get(clickProsition);
                // Vehicle rows have no children, an empty deptNum and deptType 0.
                CarTreeText carTreeText = new CarTreeText(vrn, vname, carTreeTextTo.getId(), false, carTreeTextTo.getLevel() + 1, 0, "", 0, 0);
                carTreeText.setIsCar(true);
                // Status and stop time come from the first saved vehicle detail with the same
                // name. Without saved details, both are set to empty strings, and without a match
                // neither is set here.
                if (phCarData != null && phCarData.size() > 0) {
                    Optional<PhCarDetailData> first = phCarData.stream().filter(item -> {
                        return item.getName().equals(vname);
                    }).findFirst();
                    if (first.isPresent()) {
                        PhCarDetailData carParam = first.get();
                        carTreeText.setStatus(carParam.getStatus());
                        // Stop time comes from startStopTime when it is present. Otherwise it
                        // comes from lasttime when the status is 离线, or from misfireTime when the
                        // status contains 熄火 or 静止.
                        if (carParam.getStartStopTime() != null && !"".equals(carParam.getStartStopTime())) {
                            carTreeText.setStopTime(Utility.calcStopTime(carParam.getStartStopTime()));
                        } else {
                            if (carParam.getStatus().equals("离线")) {
                                if (carParam.getLasttime() != null && !"".equals(carParam.getLasttime())) {
                                    carTreeText.setStopTime(Utility.calcStopTime(carParam.getLasttime()));
                                }

                            } else if (carParam.getStatus().contains("熄火") || carParam.getStatus().contains("静止")) {
                                if (carParam.getMisfireTime() != null && !"".equals(carParam.getMisfireTime())) {
                                    carTreeText.setStopTime(Utility.calcStopTime(carParam.getMisfireTime()));
                                }
                            }
                        }

                    }

                } else {
                    carTreeText.setStatus("");
                    carTreeText.setStopTime("");
                }
                cars.add(carTreeText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cars;
    }


    /**
     * 解析车辆所属公司树
     *
     * @param parentId
     * @param level
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<CarTreeText> parseJsonArray2(String parentId, int level, com.alibaba.fastjson.JSONArray array) throws JSONException {
        // Static, and shared with callers that expand stored child arrays. Every entry becomes a
        // closed department row at the given level under parentId.
        List<CarTreeText> list = new ArrayList<CarTreeText>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String id = object.getString("key");
            String text = object.getString("name");
            com.alibaba.fastjson.JSONArray children = object.getJSONArray("children");
            int deptType = object.getIntValue("deptType");
            String deptNum = object.getString("deptNum");
            // The node's own child array is stored, so a later click can expand it without a
            // request.
            CarTreeText carTreeText = new CarTreeText(id, text, parentId, false, level, deptType, deptNum, 0, 0);
            carTreeText.setChildJsonArray(children);
            // hasChild is set only for a non-empty child array. A node without one fetches its
            // vehicles over the network when clicked.
            if (children != null && children.size() > 0) {
                carTreeText.setHasChild(true);
            }
            list.add(carTreeText);
        }
        return list;
    }
}
