package com.garrero.cys.cysapp.model.net;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * A ResultCallback for any response bean (every bean extends ResponseBean).
 */
public class ResponseCallback extends ResultCallback<ResponseBean> {
}
