/*
 * One page of consultation orders, filtered by service type and status. The owning activity sets
 * both through setTypeAndStatus before the page is shown. initListener then calls loadOrders,
 * which asks OrderRepository for the list and fills the ListView when the response has a success
 * code. Tapping a row posts a sticky patient event over EventBus and opens PatientCaseWebActivity
 * with an order URL, using a launch code picked from the type.
 */
package com.garrero.cys.cysapp.ui.order.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.order.OrderRepository;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.order.response.OrderListResult;
import com.garrero.cys.cysapp.ui.order.adapter.OrderListAdapter;
import com.garrero.cys.cysapp.utils.IntentHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.order_list_activity)
public class ConsultationFragment extends BaseFragment {

    @ViewInject(R.id.lv_order)
    private ListView listView;

    /**
     * The activities in this package use type 0 for image text, 1 for phone and 2 for monthly.
     */
    private int tabType;     //Tab类型（电话，图文，包月）
    private int status;      //tab状态(待接单，already,finish)

    /**
     * Replaced wholesale on each successful load, and row clicks index into whatever list the
     * adapter currently shows.
     */
    private List<OrderListResult.ResultEntity> orders = new ArrayList<>();
    private OrderRepository orderRequest = new OrderRepository();

    /**
     * Must be called before the page loads, because loadOrders reads both fields when it sends the
     * request.
     */
    public void setTypeAndStatus(int type,int status){
        this.tabType = type;
        this.status = status;
    }

    /**
     * 视图初始化
     */
    @Override
    protected void initView() {

    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {

    }

    /**
     * 事件监听器初始化
     */
    @Override
    protected void initListener() {
        loadOrders();

    }

    /**
     * 获取医生接单列表
     */
    public void loadOrders(){
        orderRequest.loadOrderList(getActivity(), tabType, status, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                // Only code 2000 updates the list. Any other code, or a network error, keeps the
                // previous rows on screen.
                if(responseBean.code==2000){
                    OrderListResult listResult = (OrderListResult) responseBean;
                    orders = listResult.getResult();
                    // A new adapter is created on every successful load instead of refreshing an
                    // existing one.
                    listView.setAdapter(new OrderListAdapter(orders,getActivity()));
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    /**
     * 咨询订单点击事件跳转
     */
    @Event(type = AdapterView.OnItemClickListener.class,value = R.id.lv_order)
    private void lvOrderOnItemClickListener(AdapterView<?> parent, View view, int position, long id){
        // The event is posted sticky so the next screen can pick up the patient after it starts.
        // The effective patient id takes priority, and the order's own patient id is used only
        // when that is null. The name always comes from the order's patient.
        if(orders.get(position).getProperties().getEffective_patient_id()==null){
            EventBus.getDefault().postSticky(new TargetEvents.CasePatientEvent(
                    orders.get(position).getPatient_id(),
                    orders.get(position).getPatient().getName()));
        }else{
            EventBus.getDefault().postSticky(new TargetEvents.CasePatientEvent(
                    orders.get(position).getProperties().getEffective_patient_id(),
                    orders.get(position).getPatient().getName()));
        }

        // Launch codes mirror ConsultationAty: type 0 opens with 6100, 1 with 6000 and 2 with
        // 6200, and each passes the URL from getImageTextUrl for the order id. Any other type
        // posts the event but opens nothing.
        switch (tabType){
            case 0:
                Intent intent = IntentHelper.getInstance().createIntent(getActivity(), PatientCaseWebActivity.class,6100);
                intent.putExtra("URL", DoctorUrls.getInstance(getActivity()).getImageTextUrl(orders.get(position).getId()));
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = IntentHelper.getInstance().createIntent(getActivity(), PatientCaseWebActivity.class,6000);
                intent1.putExtra("URL", DoctorUrls.getInstance(getActivity()).getImageTextUrl(orders.get(position).getId()));
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = IntentHelper.getInstance().createIntent(getActivity(), PatientCaseWebActivity.class,6200);
                intent2.putExtra("URL", DoctorUrls.getInstance(getActivity()).getImageTextUrl(orders.get(position).getId()));
                startActivity(intent2);
                break;
        }

    }

}
