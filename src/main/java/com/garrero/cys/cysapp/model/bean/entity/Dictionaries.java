/*
 * Turns a server result code into a short on-screen message. 2000 means success and shows nothing,
 * and a few codes are silent. Each other listed code has its own Chinese text, and anything else
 * falls back to a generic retry message.
 */
package com.garrero.cys.cysapp.model.bean.entity;

import com.garrero.cys.cysapp.utils.AndroidUtils;

//操作码:
//成功: 2000
//4000、4003、4004 不提示

// 4001 : 该手机号不存在
// 4002 : 验证码不正确
// 4005 : 该手机号已被注册
// 4006 : 无效账户或密码
// 4010 : 用户已被锁定
// 4012 : 团队名已存在
// 4013 : 您不能操作他人的团队
// 4014 : 找不到该团队
// 4016 : 找不到该医生信息
// 4017 : 没有接到邀请信息
// 4018 : 您无需添加自己到自己的团队
// 4019 : 您不能拒绝已确认的邀请

//登录错误
// 4100  身份验证失败


public class Dictionaries {

    /**
     * Accepts any integer code and returns nothing; its only effect is the possible call to
     * AndroidUtils.showShortToast.
     */
    public static void toastCode(int code) {
        if (code != 2000)//各种错误
        {
            String s = "";
            switch (code) {
                // 4000, 4003 and 4004 leave s empty, so the check below skips the toast; for
                // example, code 4003 shows nothing.
                case 4000:
                case 4003:
                case 4004:
                    break;
                case 4001:
                    s = "该手机号不存在";
                    break;
                case 4002:
                    s = "验证码不正确！";
                    break;
                case 4005:
                    s = "该手机号已被注册！";
                    break;
                case 4124:
                    s = "该手机号未注册！";
                    break;
                case 4100:
                    s = "身份验证失败";
                    break;
                case 4006:  // 登录密码错误
                    s = "无效账户或者密码！";
                    break;
                case 4012: // 团队名重复
                    s = "团队名已存在，请重新输入";
                    break;
                case 4013: // 不能操作他人团队名
                    s = "您不能操作他人的团队！";
                    break;
                case 4014: // 找不到该团队
                    s = "找不到该团队！";
                    break;
                case 4016:
                    s = "找不到该医生信息！";
                    break;
                case 4017:
                    s = "没有接到邀请信息！";
                    break;
                case 4018:
                    s = "您无需添加自己到自己的团队！";
                    break;
                case 4019:
                    s = "您不能拒绝已确认的邀请！";
                    break;
                case 4021:
                    s = "该患者已经跟你解除关系！";
                    break;
                case 4010:
                    s = "用户已被锁定！";
                    break;
                case 4445:
                    s = "当前用户无权限";
                    break;
                // Any code not listed, such as 4999 or 500, lands here and still gets a message,
                // so only the silent codes and 2000 produce no toast.
                default:
                    s = "稍后重试";
            }

            if (!"".equals(s))
                AndroidUtils.showShortToast(s);
        }
    }
}
