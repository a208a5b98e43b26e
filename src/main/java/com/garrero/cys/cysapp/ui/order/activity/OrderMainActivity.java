/*
 * Shows the doctor's paid-booking hub: on create it fetches per-service order counts through
 * OrderRepository and fills the count labels, and each row click opens a list screen with a
 * numeric request code. Each image-text, phone and monthly count is also posted as a sticky
 * EventBus event, so a list activity that registers later still receives it. Meeting rows open a
 * web list whose URL carries the URL-encoded login token and a status number. Closing the page
 * posts an OrderPageClosedEvent to current subscribers.
 */
package com.garrero.cys.cysapp.ui.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.MixedEvents;
import com.garrero.cys.cysapp.event.TripleIntEvents;
import com.garrero.cys.cysapp.model.bean.order.response.OrderMessage;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.order.OrderRepository;
import com.garrero.cys.cysapp.ui.myclinic.activity.MeetConsulationWebActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 医生付费预约界面
 */
public class OrderMainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rl_imgtxt_consultation)
    public RelativeLayout imgTxtConsultationLayout;
    @ViewInject(R.id.rl_phone_consultation)
    public RelativeLayout phoneConsultationLayout;
    @ViewInject(R.id.rl_month_consultation)
    public RelativeLayout monthConsultationLayout;
    @ViewInject(R.id.rl_meet_consultation)
    private RelativeLayout meetConsultationLayout;

    @ViewInject(R.id.rl_meet_go)
    private RelativeLayout meetGoLayout;
    @ViewInject(R.id.rl_meet_in)
    private RelativeLayout meetInLayout;
    @ViewInject(R.id.rl_meet_finish)
    private RelativeLayout meetFinishLayout;

    @ViewInject(R.id.rl_imgtx_finish)
    private RelativeLayout imgTxtFinishLayout;
    @ViewInject(R.id.rl_imgtxt_ing)
    private RelativeLayout imgTxtIngLayout;

    @ViewInject(R.id.rl_phone_go)
    private RelativeLayout phoneGoLayout;
    @ViewInject(R.id.rl_phone_finish)
    private RelativeLayout phoneFinishLayout;

    @ViewInject(R.id.rl_month_finish)
    private RelativeLayout monthFinishLayout;
    @ViewInject(R.id.rl_month_ing)
    private RelativeLayout monthIngLayout;

    @ViewInject(R.id.tv_meet_count)
    private TextView meetCountView;
    @ViewInject(R.id.tv_meet_sure_count)
    private TextView meetSureCountView;
    @ViewInject(R.id.tv_imgtxt_count)
    private TextView imgTxtCountView;
    @ViewInject(R.id.tv_phone_count)
    private TextView phoneCountView;
    @ViewInject(R.id.tv_month_count)
    private TextView monthCountView;

    /**
     * One repository instance serves every count request made by this activity.
     */
    private OrderRepository orderRequest =new OrderRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout before loadCounts runs, because the callback writes into the count
        // TextViews bound from this layout.
        managerActivity(this,R.layout.order_main_layout2,false,"OrderMainActivity");
        setTranslucentStatus(R.color.colorNotityBar,true);
        loadCounts();
    }

    /**
     * Asks the server for order counts and routes each result entity to a label by providerType,
     * serviceType and, for meetings, status.
     */
    private void loadCounts(){
        orderRequest.loadOrderCount(this, new ResultCallback<OrderMessage>() {
            @Override
            public void onSuccess(OrderMessage json) {
                // Only a response whose code is 2000 is applied; any other code leaves every label
                // as the layout drew it.
                if (json.code != 2000) return;

                // Entities are applied in server order, so if two share the same type pair the
                // last one decides the label and the sticky event.
                for (OrderMessage.ResultEntity entity : json.result) {
                    // Only providerType 0 is handled; entities with any other provider type, or
                    // with a serviceType or meeting status not matched below, are skipped without
                    // effect.
                    switch (entity.providerType){
                        case 0:
                            switch (entity.serviceType){
                                case 0://img
                                    imgTxtCountView.setText(String.valueOf(entity.count));
                                    // Posted sticky so the image-text list screen picks up the
                                    // count when it registers, even though it is opened after this
                                    // response arrives; the count is the first of the three ints
                                    // and the other two are 0.
                                    EventBus.getDefault().postSticky(new TripleIntEvents.ImgTextCountEvent(entity.count,0,0));
                                    setCountVisibility(entity, imgTxtCountView);
                                    break;
                                case 1://phone
                                    phoneCountView.setText(String.valueOf(entity.count));
                                    EventBus.getDefault().postSticky(new TripleIntEvents.PhoneCountEvent(entity.count,0,0));
                                    setCountVisibility(entity, phoneCountView);
                                    break;
                                case 2://month
                                    monthCountView.setText(String.valueOf(entity.count));
                                    EventBus.getDefault().postSticky(new TripleIntEvents.MonthCountEvent(entity.count,0,0));
                                    setCountVisibility(entity, monthCountView);
                                    break;
                                case 4://meet
                                    // Meeting counts are split by status: 9 fills the to-confirm
                                    // label and 10 the other meeting label; meeting counts are not
                                    // posted as events.
                                    switch (entity.status){
                                        case 9://待确认
                                            meetSureCountView.setText(String.valueOf(entity.count));
                                            setCountVisibility(entity, meetSureCountView);
                                            break;
                                        case 10:
                                            meetCountView.setText(String.valueOf(entity.count));
                                            setCountVisibility(entity, meetCountView);
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }

            // Network errors are ignored, so on failure the labels keep their layout defaults and
            // no sticky count events are posted.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * A null entity or view leaves visibility unchanged; otherwise a count of 0 hides the badge
     * and any other count shows it, e.g. 0 hides it and 5 shows "5".
     */
    private void setCountVisibility(OrderMessage.ResultEntity data, TextView text){
        if (data == null || text == null) return;
        if (data.count == 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the row, so the layout does
            // not shift when counts change.
            text.setVisibility(View.INVISIBLE);
        }else{
            text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void eventHandlingListener() {
        initTitle("", "我的付费预约", "", R.mipmap.back);
        bindClickListeners();
    }

    /**
     * Every clickable row, entry rows and status rows alike, routes to the single onClick below.
     */
    public void bindClickListeners(){
        meetConsultationLayout.setOnClickListener(this);
        meetGoLayout.setOnClickListener(this);
        meetInLayout.setOnClickListener(this);
        meetFinishLayout.setOnClickListener(this);

        imgTxtConsultationLayout.setOnClickListener(this);
        imgTxtIngLayout.setOnClickListener(this);
        imgTxtFinishLayout.setOnClickListener(this);

        phoneConsultationLayout.setOnClickListener(this);
        phoneGoLayout.setOnClickListener(this);
        phoneFinishLayout.setOnClickListener(this);

        monthConsultationLayout.setOnClickListener(this);
        monthIngLayout.setOnClickListener(this);
        monthFinishLayout.setOnClickListener(this);
    }

    /**
     * Maps each row to a target screen and a code; for the phone screen 6000 and 6001 select the
     * first tab and 6002 the second, as PhoneConsultationActivity's switch shows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_meet_consultation:
                // The meeting entry row opens the same list as the to-go row, with status 1.
                openMeetWeb(4006, 1);
                break;
            case R.id.rl_imgtxt_consultation:
                startActivity(IntentHelper.getInstance().createIntent(this, ImgTextConsultationActivity.class, 6100));
                break;
            case R.id.rl_phone_consultation:
                startActivity(IntentHelper.getInstance().createIntent(this, PhoneConsultationActivity.class, 6000));
                break;
            case R.id.rl_month_consultation:
                startActivity(IntentHelper.getInstance().createIntent(this, MonthConsultationActivity.class, 6200));
                break;

            // Meeting rows all use code 4006 and differ only in the status appended to the URL: 1,
            // 2 or 3.
            case R.id.rl_meet_go:
                openMeetWeb(4006, 1);
                break;
            case R.id.rl_meet_in:
                openMeetWeb(4006, 2);
                break;
            case R.id.rl_meet_finish:
                openMeetWeb(4006, 3);
                break;
            case R.id.rl_phone_go:
                startActivity(IntentHelper.getInstance().createIntent(this, PhoneConsultationActivity.class, 6001));
                break;
            case R.id.rl_phone_finish:
                startActivity(IntentHelper.getInstance().createIntent(this, PhoneConsultationActivity.class, 6002));
                break;
            case R.id.rl_imgtxt_ing:
                startActivity(IntentHelper.getInstance().createIntent(this, ImgTextConsultationActivity.class, 6101));
                break;
            case R.id.rl_imgtx_finish:
                startActivity(IntentHelper.getInstance().createIntent(this, ImgTextConsultationActivity.class, 6102));
                break;
            // Monthly status rows pass 6202 and 6203, while the monthly entry row passes 6200.
            case R.id.rl_month_ing:
                startActivity(IntentHelper.getInstance().createIntent(this, MonthConsultationActivity.class, 6202));
                break;
            case R.id.rl_month_finish:
                startActivity(IntentHelper.getInstance().createIntent(this, MonthConsultationActivity.class, 6203));
                break;
        }
    }

    /**
     * Builds the meeting list URL and opens it in MeetConsulationWebActivity with a fixed page
     * title.
     */
    private void openMeetWeb(int type, int status){
        Intent intent = IntentHelper.getInstance().createIntent(this, MeetConsulationWebActivity.class, type);
        intent.putExtra("TITLE", "医生出诊安排");
        String token = CysPreferences.getToken();
        try {
            // The token is URL-encoded before it is appended, so characters such as '+' or '&'
            // cannot break the query; for status 2 the URL ends in the encoded token followed by
            // "&status=2".
            intent.putExtra("URL", DoctorUrls.orderListUrl + URLEncoder.encode(token, "utf-8") + "&status=" + status);
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run; if it did, the
            // page would simply not open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy and not sticky, so only subscribers registered at this
        // moment receive it.
        EventBus.getDefault().post(new MixedEvents.OrderPageClosedEvent());
    }
}
