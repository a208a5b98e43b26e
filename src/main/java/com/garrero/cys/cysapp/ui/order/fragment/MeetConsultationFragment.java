package com.garrero.cys.cysapp.ui.order.fragment;

import com.garrero.cys.cysapp.ui.order.activity.ConsultationFragment;

/**
 * 面对面咨询订单列表: the order list of ConsultationFragment for meet-in-person orders (service type 4).
 */
public class MeetConsultationFragment extends ConsultationFragment {
}
