/*
 * Entry screen that hands over to a login screen as soon as it is created. isPad chooses the
 * tablet or the phone login activity, which opens with an alpha transition. The other lifecycle
 * hooks from KeyEventActivity are left empty.
 */
package com.velbetor.call;

import velbetor.lib.Velbetor_UI;

public class indexActivity extends KeyEventActivity
{
    private static final boolean isDebug = true;
    private final static int REQUEST_EXTERNAL_STORAGE = 100;

    @Override
    void myCreateView()
    {
        processToLogin();
    }

    private void processToLogin() //登錄
    {
        if(isPad(context))
        {
            ui.changeUi(activity, context, PAD_LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_ALPHA);
        }
        else
        {
            ui.changeUi(activity, context, LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_ALPHA);
        }
    }

    @Override
    void myResume()
    {

    }

    @Override
    void myPause()
    {

    }

    @Override
    void myDestroy()
    {

    }

    @Override
    void myChangeView(boolean isPortrait)
    {

    }

    @Override
    void myRestart()
    {

    }

    @Override
    void myStart()
    {

    }

    @Override
    void myStop()
    {

    }
}
