/*
 * Stand-in for the game, which is not part of this SDK: an Activity that hands the SDK the
 * application and forwards its lifecycle to IXProxy.extFunc, as a game built on the SDK does.
 */
package com.evsanor.herodefense.uc.aligames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixbevan.pay.IXProxy;
import com.zenvoza.usdk.core.ContextProvider;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IXProxy.getInstance().applicationCreate(getApplication());
        ContextProvider.setContext(this);
        IXProxy.getInstance().extFunc(this, null, IXProxy.EXT_ON_CREATE, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IXProxy.getInstance().extFunc(this, null, IXProxy.EXT_ON_RESUME, null);
    }

    @Override
    protected void onPause() {
        IXProxy.getInstance().extFunc(this, null, IXProxy.EXT_ON_PAUSE, null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        IXProxy.getInstance().extFunc(this, null, IXProxy.EXT_ON_DESTROY, null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = (data == null ? new Intent() : data);
        result.putExtra(IXProxy.EXT_REQUEST_CODE, requestCode);
        result.putExtra(IXProxy.EXT_RESULT_CODE, resultCode);
        IXProxy.getInstance().extFunc(this, null, IXProxy.EXT_ON_ACTIVITY_RESULT, result);
    }
}
