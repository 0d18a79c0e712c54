/*
 * Shows every field of one electronic waybill passed in through the launching Intent, and lets the
 * user submit that waybill for checking. findView binds the labels and the submit button,
 * getExtras sets the title, and setListener wires the button. onCreate then copies each field of
 * the BillUploadBean.BillItemBean into its label. Pressing the button posts company_num and billNo
 * to the check endpoint, and the shared listener shows the server's message in a dialog. Closing
 * that dialog after a successful check returns RESULT_OK to the caller and finishes the screen;
 * after a failed check the screen stays open.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BillUploadBean;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.WindowSizeUtil;

/**
 * Implements OnClickListener itself, so the submit button is routed through onClick by view id.
 */
public class ElectricWayBillDetailActivity extends BaseActivity implements View.OnClickListener {

    //运单审核提交按钮
    private Button detailBillCheckBtn;
    /**
     * Taken from getIntent in onCreate and only read there.
     */
    private Intent billDetailIntent;

    /**
     * Built fresh for each check response and set back to null when the user closes it.
     */
    private UniversalDialog noticeDialog;
    /**
     * Starts empty and is overwritten from the bill in onCreate; it is later sent as the
     * company_num query parameter.
     */
    private String companyNum = "";
    /**
     * Starts empty and is overwritten from the bill in onCreate; it is later sent as the billNo
     * query parameter.
     */
    private String billNo = "";
    /**
     * Parcelable read from the "bill" extra; it is the only source for every label below.
     */
    private BillUploadBean.BillItemBean billItemBean;


    /**
     * Each of these labels is assigned only in findView and shows one field of billItemBean.
     */
    private TextView detailBillNoTv;
    private TextView detailDispatcherTv;
    private TextView detailDispatchDateTv;
    private TextView detailConsignTv;
    private TextView detailConsignPhoneTv;
    private TextView detailLoadTv;
    private TextView detailLoadPhoneTv;
    private TextView detailReceiveTv;
    private TextView detailReceivePhoneTv;
    private TextView detailLoadGoodTv;
    private TextView detailUnloadGoodTv;
    private TextView detailLoadGoodDateTv;
    private TextView detailGoodNoTv;
    private TextView detailGoodTypeTv;
    private TextView detailGoodNameTv;
    private TextView detailGoodPgTypeTv;
    private TextView detailGoodPgModelTv;
    private TextView detailGoodWeightTv;
    private TextView detailGoodEmergencyTv;
    private TextView detailCompanyNameTv;
    private TextView detailLicenseTv;
    private TextView detailVehicleNameTv;
    private TextView detailVehicleNoTv;
    private TextView detailTrailerNameTv;
    private TextView detailTrailerNoTv;
    private TextView detailDriverLicenseTv;
    private TextView detailDriverPhoneTv;
    private TextView detailEscortLicenseTv;
    private TextView detailEscortPhoneTv;
    private TextView detailTankNumberTv;
    private TextView detailTankVolumeTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The labels are assigned only in findView, so
        // filling them below relies on findView having already run during super.onCreate.
        setContentView(R.layout.activity_electric_way_bill_detail);
        super.onCreate(savedInstanceState);

        billDetailIntent = getIntent();
        if (billDetailIntent != null) {
            billItemBean = billDetailIntent.getParcelableExtra("bill");
            // Keeps the company number and bill number in fields so getCheckBill can send them
            // after onCreate has returned.
            companyNum = billItemBean.getCompany_num();
            billNo = billItemBean.getBill_no();

            detailBillNoTv.setText(billItemBean.getBill_no());

            detailDispatcherTv.setText(billItemBean.getPlanned_yardman());

            // The dispatch date and the loading date further down both show getStart_date.
            detailDispatchDateTv.setText(billItemBean.getStart_date());

            detailConsignTv.setText(billItemBean.getConsi_name());

            detailConsignPhoneTv.setText(billItemBean.getConsi_phone());

            detailLoadTv.setText(billItemBean.getLoad_name());

            detailLoadPhoneTv.setText(billItemBean.getLoad_phone());

            detailReceiveTv.setText(billItemBean.getReceiv_name());

            detailReceivePhoneTv.setText(billItemBean.getReceiv_phone());

            detailLoadGoodTv.setText(billItemBean.getStart_point());

            detailUnloadGoodTv.setText(billItemBean.getEnd_point());

            detailLoadGoodDateTv.setText(billItemBean.getStart_date());

            detailGoodNoTv.setText(billItemBean.getGood_no());

            detailGoodNameTv.setText(billItemBean.getGood_name());

            detailGoodTypeTv.setText(billItemBean.getGood_type());

            // The raw pack category is turned into a display label by getPgTypeBy.
            detailGoodPgTypeTv.setText(getPgTypeBy(billItemBean.getPack_category()));

            detailGoodPgModelTv.setText(billItemBean.getPack_specs());

            // The weight and unit are joined with no separator, so "30" and "t" give "30t".
            detailGoodWeightTv.setText(billItemBean.getGood_all_weight() + billItemBean.getGood_unit());

            detailGoodEmergencyTv.setText(billItemBean.getMemo());

            detailCompanyNameTv.setText(billItemBean.getTransport_company());

            detailLicenseTv.setText(billItemBean.getTransport_license_no());

            // Shown as name(colour); a name "A" with colour "yellow" gives "A(yellow)". The driver
            // and escort labels below use the same name(certificate) form.
            detailVehicleNameTv.setText(billItemBean.getVehicle_name() + "(" + billItemBean.getVehicle_color() + ")");

            detailVehicleNoTv.setText(billItemBean.getRoad_transport_no());

            detailTrailerNameTv.setText(billItemBean.getTrailer_name());

            detailTrailerNoTv.setText(billItemBean.getTrailer_road_transport_no());

            detailDriverLicenseTv.setText(billItemBean.getDriver_name() + "(" + billItemBean.getDriver_qua_certificate_no() + ")");

            detailDriverPhoneTv.setText(billItemBean.getDriver_phone());

            detailEscortLicenseTv.setText(billItemBean.getEscort_name() + "(" + billItemBean.getEscort_qua_certificate_no() + ")");

            detailEscortPhoneTv.setText(billItemBean.getEscort_phone());

            detailTankNumberTv.setText(billItemBean.getTank_num());

            detailTankVolumeTv.setText(billItemBean.getTank_volume());


        }
    }

    // Unknown package categories are shown unchanged
    private String getPgTypeBy(String pg) {
        String p = pg;
        switch (pg) {
            case "\u2160":
            case "1":
                p = "PG \u2160";
                break;
            case "\u2161":
            case "2":
                p = "PG \u2161";
                break;
            case "\u2162":
            case "3":
                p = "PG \u2162";
                break;
            // An empty category stays empty, which is the same result the unchanged default would
            // give.
            case "":
                p = "";
                break;
        }
        return p;
    }

    /**
     * Looks up every label and the submit button by id, so it must run after setContentView.
     */
    @Override
    protected void findView() {

        detailBillNoTv = findViewById(R.id.detail_bill_no_tv);
        detailDispatcherTv = findViewById(R.id.detail_dispatcher_tv);
        detailDispatchDateTv = findViewById(R.id.detail_dispatch_date_tv);
        detailConsignTv = findViewById(R.id.detail_consign_tv);
        detailConsignPhoneTv = findViewById(R.id.detail_consign_phone_tv);
        detailLoadTv = findViewById(R.id.detail_load_tv);
        detailLoadPhoneTv = findViewById(R.id.detail_load_phone_tv);
        detailReceiveTv = findViewById(R.id.detail_receive_tv);
        detailReceivePhoneTv = findViewById(R.id.detail_receive_phone_tv);
        detailLoadGoodTv = findViewById(R.id.detail_load_good_tv);
        detailUnloadGoodTv = findViewById(R.id.detail_unload_good_tv);
        detailLoadGoodDateTv = findViewById(R.id.detail_load_good_date_tv);
        detailGoodNoTv = findViewById(R.id.detail_good_no_tv);
        detailGoodTypeTv = findViewById(R.id.detail_good_type_tv);
        detailGoodNameTv = findViewById(R.id.detail_good_name_tv);
        detailGoodPgTypeTv = findViewById(R.id.detail_good_pg_type_tv);
        detailGoodPgModelTv = findViewById(R.id.detail_good_pg_model_tv);
        detailGoodWeightTv = findViewById(R.id.detail_good_weight_tv);
        detailGoodEmergencyTv = findViewById(R.id.detail_good_emergency_tv);
        detailCompanyNameTv = findViewById(R.id.detail_company_name_tv);
        detailLicenseTv = findViewById(R.id.detail_license_tv);
        detailVehicleNameTv = findViewById(R.id.detail_vehicle_name_tv);
        detailVehicleNoTv = findViewById(R.id.detail_vehicle_no_tv);
        detailTrailerNameTv = findViewById(R.id.detail_trailer_name_tv);
        detailTrailerNoTv = findViewById(R.id.detail_trailer_no_tv);
        detailDriverLicenseTv = findViewById(R.id.detail_driver_license_tv);
        detailDriverPhoneTv = findViewById(R.id.detail_driver_phone_tv);
        detailEscortLicenseTv = findViewById(R.id.detail_escort_license_tv);
        detailEscortPhoneTv = findViewById(R.id.detail_escort_phone_tv);
        detailTankNumberTv = findViewById(R.id.detail_tank_number_tv);
        detailTankVolumeTv = findViewById(R.id.detail_tank_volume_tv);

        detailBillCheckBtn = findViewById(R.id.detail_bill_check_btn);

    }

    /**
     * Only sets the title here; the bill extra itself is read in onCreate.
     */
    @Override
    protected void getExtras() {
        //设置标题栏名称
        setTitleText(mContext.getString(R.string.bill_check));

    }

    @Override
    protected void setListener() {
        // The check button is the only view registered with this click listener.
        detailBillCheckBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the check button id is handled, and any other id falls through without action.
        switch (v.getId()) {
            case R.id.detail_bill_check_btn://第一步：审核
                getCheckBill();
                break;
        }
    }

    //    第一步：审核运单
    private void getCheckBill() {
        // The query parameters are joined into the URL without encoding and the POST body is null.
        // Request type 1 links the reply to the branch in the listener.
        httpMager.postMetd(mContext, StatisticsServerUrls.BILL_CHECK + "?company_num=" + companyNum + "&billNo=" + billNo,
                null, listener, 1, true, mContext.getString(R.string.logining));
    }

    //*****************************接口调用回调开始**************************************
    //网络连接成功后回调，其中，该接口返回可以是一个json格式的String字符串，当然也可以是其他格式的字符流。
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String result, int requestType) {
            // This screen only ever issues request type 1, so that is the only type acted on.
            if (requestType == 1) {
                // The reply is parsed as a JSON object; if it does not parse into one, no dialog
                // is shown.
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSONObject.parse(result);
                if (jsonObject != null) {

                    // Both the success flag and the message come from the same reply. The flag is
                    // held in a final local so the close-button handler can still read it later.
                    final boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    //审核结果提示对话框
                    noticeDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.notice_dialog)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, LinearLayout.LayoutParams.WRAP_CONTENT)
                            .create();

                    // The dialog built above is the screen width less 180 wide, so 1080 gives 900,
                    // and its height wraps its content. Its title, message label and close button
                    // are looked up from notice_dialog.
                    TextView noticeTitle = (TextView) noticeDialog.getView(R.id.notice_title);
                    noticeTitle.setText("审核提醒");
                    TextView noticeContentTv = (TextView) noticeDialog.getView(R.id.notice_content_tv);
                    Button noticeDialogCloseBtn = (Button) noticeDialog.getView(R.id.close_dialog);
                    noticeContentTv.setText(msg);//dialog内容
                    noticeDialog.show();
                    // Because the dialog cannot be cancelled, its close button is the only way
                    // out, and the result is always handled through that button.
                    noticeDialog.setCancelable(false);
                    //点击对话框上的确定按钮
                    noticeDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noticeDialog.dismiss();
                            // Clearing the field means the next reply builds a new dialog instead
                            // of reusing this one.
                            noticeDialog = null;
                            // After a failed check the dialog just closes, and the user stays on
                            // the bill and can submit it again.
                            if (success) {
                                Intent intent = new Intent();
                                // RESULT_OK with an empty Intent tells the caller the check went
                                // through before this screen finishes.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                }


            }
        }

        // These callbacks are left empty, so no dialog appears when there is no network or when
        // the request fails.
        @Override
        public void httpNoNetListener(int requestType) {
        }

        @Override
        public void httpFalseListener(String result, int requestType) {
        }
    };
}
