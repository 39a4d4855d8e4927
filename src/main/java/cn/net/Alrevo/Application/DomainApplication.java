package cn.net.Alrevo.Application;

import android.app.Application;

/**
 * 应用的Application(在AndroidManifest.xml中指定)
 */
public class DomainApplication extends Application {

}
