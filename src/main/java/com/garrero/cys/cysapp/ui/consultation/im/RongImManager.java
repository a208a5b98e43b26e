/*
 * Registers the app's user and group info loader and its patient and team conversation templates
 * with RongIM. init does nothing else, so each call registers them again.
 */
package com.garrero.cys.cysapp.ui.consultation.im;

import android.content.Context;

import com.garrero.cys.cysapp.ui.consultation.im.provider.GroupConversationProvider;
import com.garrero.cys.cysapp.ui.consultation.im.provider.PatientConversationProvider;

import io.rong.imkit.RongIM;

/**
 * Joins the app to RongIM once connected: names and portraits come from UserAndGroupInfoLoader,
 * and the conversation lists draw patient and team rows with the app's providers.
 */
public class RongImManager {

    public static void init(Context context) {
        // One loader instance answers both user lookups and group lookups.
        UserAndGroupInfoLoader loader = UserAndGroupInfoLoader.getInstance(context);
        RongIM.setUserInfoProvider(loader);
        RongIM.setGroupInfoProvider(loader);
        RongIM.registerConversationTemplate(new PatientConversationProvider());
        RongIM.registerConversationTemplate(new GroupConversationProvider());
    }
}
