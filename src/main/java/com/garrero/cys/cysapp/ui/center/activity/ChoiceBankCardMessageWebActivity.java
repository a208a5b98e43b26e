package com.garrero.cys.cysapp.ui.center.activity;

/**
 * 选择银行卡信息：与ChoiceMessageWebActivity相同的选择页面（URL、TITLE由调用方传入）
 */
public class ChoiceBankCardMessageWebActivity extends ChoiceMessageWebActivity {
}
