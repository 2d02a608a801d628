/*
 * The run method drives the whole host, and runPage, call and nextScreen serve it for each
 * registered module. Modules are driven by reflection through their @UniJSMethod methods, with a
 * printing callback as the last argument. Components are attached to the page root and kept in
 * load order for the camera step and for lifecycle forwarding. One shared event list is filled by
 * the instance's listener, and its size tells each camera step when a new result has arrived. The
 * order of calls matters: the page is resumed before any component is attached, and the server
 * stops only after every component is destroyed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivovan.phonenumer.Frames;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.galtedex.library.ScanFrame;
import com.galtedex.library.w52.hik.ExMVIDPDACameraControl;
import com.google.zxing.BarcodeFormat;
import com.pelrevex.plugin.ocr_express.R;
import com.pelrevex.plugin.ocr_express.XmCameraView;
import com.pelrevex.plugin.weiciscanner.XmScannerView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import station.StationServer;

/**
 * The host example: does what the uni-app host does with the two plug-ins, on a page activity
 * under Robolectric. It starts the stand-in express-station server on this machine (port from
 * -Dstation.port, any free one by default), loads each plug-in from its registration in
 * nativeplugins/, calls iniSDK and openScanner on each module, forwards the permission answer,
 * opens the screen the module started, creates each component on the page, holds a parcel label up to
 * each component's camera and forwards the page's lifecycle. It prints every callback value and
 * event; it fills in no form.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Each name is a directory under nativeplugins, and plug-ins load in this order.
     */
    private static final String[] PLUGINS = {"weiciscanner", "ocr_express"};

    @Test
    public void run() throws Exception {
        // Integer.getInteger falls back to 0 when station.port is unset or is not a number.
        StationServer server = StationServer.start(Integer.getInteger("station.port", 0));
        // setup takes the page through create, start and resume, so components attached later find
        // a resumed activity.
        ActivityController<Activity> pageController = Robolectric.buildActivity(Activity.class).setup();
        Activity page = pageController.get();
        LinearLayout pageRoot = new LinearLayout(page);
        page.setContentView(pageRoot);
        // A concurrent list, so events added from whichever thread fires them are seen by the size
        // checks in the wait conditions.
        List<String> events = new CopyOnWriteArrayList<>();
        UniSDKInstance instance = new UniSDKInstance(page, (type, params) -> {
            events.add(type);
            print("event " + type + " " + JSON.toJSONString(params));
        });
        List<UniComponent<?>> components = new ArrayList<>();

        for (String plugin : PLUGINS) {
            // The path is relative to the working directory, read as UTF-8; a missing file throws
            // and ends the run.
            JSONObject registration = JSON.parseObject(new String(Files.readAllBytes(
                    Paths.get("nativeplugins", plugin, "package.json")), StandardCharsets.UTF_8));
            // A registration that lacks _dp_nativeplugin, android or plugins makes a getter return
            // null, and the chained call then throws NullPointerException.
            JSONArray entries = registration.getJSONObject("_dp_nativeplugin").getJSONObject("android").getJSONArray("plugins");
            for (int i = 0; i < entries.size(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // A class not on the classpath throws ClassNotFoundException and ends the run.
                Class<?> type = Class.forName(entry.getString("class"));
                print("load " + entry.getString("type") + " " + entry.getString("name") + " -> " + type.getName());
                // Any entry type other than "module" is handled as a component.
                if ("module".equals(entry.getString("type"))) {
                    UniModule module = (UniModule) type.getDeclaredConstructor().newInstance();
                    // Both instance fields get the same instance, so the module finds it through
                    // either one.
                    module.mUniSDKInstance = instance;
                    module.mWXSDKInstance = instance;
                    runPage(module, entry.getString("name"), server, page);
                } else {
                    // The component needs a public constructor with exactly these three parameter
                    // types; the data object carries the registered name.
                    UniComponent<?> component = (UniComponent<?>) type
                            .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                            .newInstance(instance, new AbsVContainer(), new AbsComponentData(entry.getString("name")));
                    // The page is already resumed: the component's view starts its camera when attached.
                    pageRoot.addView(component.createView());
                    components.add(component);
                    print("component " + entry.getString("name") + " shows " + component.getHostView().getClass().getName());
                }
            }
        }
        // The page's script starts both readers, and a parcel label is held up to each camera.
        for (UniComponent<?> component : components) {
            // Events counted before this component's frame, so the wait ends at the first event
            // that comes after it.
            int before = events.size();
            if (component instanceof XmScannerView) {
                ((XmScannerView) component).restart();
                // Robolectric's shadow camera hands the frame to the preview callback set on the
                // scan head's camera, as if the hardware had produced it.
                shadowOf(ExMVIDPDACameraControl.getInstance().getCamera())
                        .invokePreviewCallback(ScanFrame.frame("YT1234567890123", "13800138000"));
                ScanFrame.await(() -> events.size() > before);
            } else {
                ViewGroup previews = component.getHostView().findViewById(R.id.previewLayout);
                // Counts only the direct children of previewLayout that are CameraPreview views.
                long count = IntStream.range(0, previews.getChildCount()).filter(i -> previews.getChildAt(i) instanceof CameraPreview).count();
                print("xm-camera-view camera previews: " + count);
                ((XmCameraView) component).restart(true);
                // Child 0 must be the CameraPreview; any other view there throws
                // ClassCastException.
                CameraPreview preview = (CameraPreview) previews.getChildAt(0);
                Frames.feed(preview, Frames.of(preview, BarcodeFormat.CODE_128, "SF1234567890123"), () -> events.size() > before);
            }
        }
        // The page goes to the background and comes back, then closes; the host forwards each step.
        pageController.pause();
        components.forEach(UniComponent::onActivityPause);
        pageController.resume();
        components.forEach(UniComponent::onActivityResume);
        // Closing goes through pause and stop; the components get a second pause before destroy.
        pageController.pause().stop();
        components.forEach(UniComponent::onActivityPause);
        // Components are destroyed while the activity still exists, before the controller destroys
        // it.
        components.forEach(UniComponent::onActivityDestroy);
        pageController.destroy();
        // Stopped last, after nothing can send another request.
        server.stop();
    }

    /** What the page's script does with a module: call iniSDK and openScanner as JS would. */
    private void runPage(UniModule module, String name, StationServer server, Activity page) throws Exception {
        JSONObject options = new JSONObject();
        options.put("token", "demo-token");
        options.put("uid", "1001");
        // apiid and apikey can be overridden with system properties; otherwise the server's own
        // pair is used, so signatures match.
        options.put("apiid", System.getProperty("station.apiid", StationServer.APIID));
        options.put("apikey", System.getProperty("station.apikey", StationServer.APIKEY));
        options.put("baseUrl", server.baseUrl());
        options.put("city", "深圳");
        options.put("tel", "13800000000");
        // This first openScanner runs before iniSDK, so its printed reply shows how the module
        // answers before it is set up.
        call(module, name, "openScanner");
        call(module, name, "iniSDK", options);
        call(module, name, "openScanner");

        ShadowActivity shadowPage = shadowOf(page);
        // Looks for a started screen first; a permission request is handled only when none was
        // started.
        Intent started = nextScreen(shadowPage);
        ShadowActivity.PermissionsRequest request = shadowPage.getLastRequestedPermission();
        if (started == null && request != null) {
            // The user allows the request: the host grants it and forwards the answer.
            print(name + " asks for " + String.join(", ", request.requestedPermissions));
            // The shadow application records the grant, so later permission checks in the module
            // pass.
            shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, in the same order, answered with
            // the original request code.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            // Checked again because the module can start its screen from the permission callback.
            started = nextScreen(shadowPage);
        }
        if (started != null) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the started intent so its extras reach the screen; setup runs it up to
            // resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, started).setup();
            // isFinishing is true when the screen called finish during create or resume.
            print(name + " opened " + screen.getName() + (controller.get().isFinishing() ? " (finishing)" : " (showing)"));
            controller.pause().stop().destroy();
        }
    }

    /** The next screen the page started, past the system's permission dialogs. */
    private static Intent nextScreen(ShadowActivity shadowPage) {
        Intent intent;
        do {
            // Each call removes the intent from the shadow's queue, and null means the queue is
            // empty.
            intent = shadowPage.getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private void call(UniModule module, String name, String method, Object... args) throws Exception {
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // A String reply prints as is; anything else is serialised with fastjson.
                print(name + "." + method + " -> " + (data instanceof String ? data : JSON.toJSONString(data)));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Replies kept alive print the same way, so repeated callbacks all appear.
                invoke(data);
            }
        };
        // The callback goes last, so a matching JS method must take its callback as the final
        // parameter.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = callback;
        // getMethods covers public methods, inherited ones included; the first one with the same
        // name, arity and @UniJSMethod is invoked, and an exception it throws ends the run.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == all.length && m.isAnnotationPresent(UniJSMethod.class)) {
                m.invoke(module, all);
                return;
            }
        }
        print(name + "." + method + " is not a method of " + module.getClass().getName());
    }

    private static void print(String line) {
        // The prefix keeps host lines apart from the plug-ins' own output.
        System.out.println("[host] " + line);
    }
}
