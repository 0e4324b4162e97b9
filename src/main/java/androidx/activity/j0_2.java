/*
 * Single-argument function whose behaviour is chosen by kind. Kind 0 always answers TRUE, and kind
 * 1 renders a ProjectEntry as JSON text. Kind 2 logs a probe failure, and kind 3 posts a task.
 * Kinds 4 and 5 copy a map without certain keys, and kind 6 closes an Image. Kinds 7 and 8
 * describe a USB interface and endpoint. Kind 9 calls a body with 0L, and the remaining kinds read
 * a UsbDevice's vendor or product id.
 */
package androidx.activity;

import android.content.res.Resources;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.media.Image;
import android.util.Log;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.bridge.TaskRunner;
import app.recent.ProjectEntry;
import ui.Closeables;
import ui.EmojiLoadCallback;
import ui.ScrollState;
import glasses.usb.EndpointInfo;
import glasses.usb.InterfaceInfo;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class j0_2 implements Function1 {
	public final int f;

	public j0_2(int i) {
		this.f = i;
	}

	@Override
	public final Object invoke(Object obj) {
		Object valueOf;
		switch (this.f) {
			case 0:
				Intrinsics.checkNotNullParameter((Resources) obj, "<unused var>");
				valueOf = Boolean.TRUE;
				break;
			case 1:
				ProjectEntry projectEntry = (ProjectEntry) obj;
				Intrinsics.checkNotNullParameter(projectEntry, "p");
				// String fields go through Closeables.quote, while openedAtMs is appended as a
				// bare number. The key order is fixed: id, name, projectId, thumbnail, openedAtMs,
				// fileName.
				valueOf = "{\"id\":" + Closeables.quote(projectEntry.id) + ",\"name\":" + Closeables.quote(projectEntry.name) + ",\"projectId\":" + Closeables.quote(projectEntry.projectId) + ",\"thumbnail\":" + Closeables.quote(projectEntry.thumbnail) + ",\"openedAtMs\":" + projectEntry.openedAtMs + ",\"fileName\":" + Closeables.quote(projectEntry.fileName) + "}";
				break;
			case 2:
				Throwable error = (Throwable) obj;
				Intrinsics.checkNotNullParameter(error, "t");
				Log.w("AREngine", "player: the device could not be probed (" + error + "); the phone's player");
				valueOf = Unit.INSTANCE;
				break;
			case 3:
				Function0 task = (Function0) obj;
				Intrinsics.checkNotNullParameter(task, "task");
				// The task is wrapped as a kind-3 TaskRunner and posted under the name
				// "AREngineProbe".
				EmojiLoadCallback.postTask("AREngineProbe", new TaskRunner(task, 3), 23);
				valueOf = Unit.INSTANCE;
				break;
			case 4:
				Map map = (Map) obj;
				Intrinsics.checkNotNullParameter(map, "it");
				// The input map is copied, so the caller's map is never modified. If there is no
				// "modes" key, the copy is returned unchanged.
				LinkedHashMap linkedHashMap = new LinkedHashMap(map);
				linkedHashMap.remove("modes");
				valueOf = kotlin.collections.MapsKt.toMap(linkedHashMap);
				break;
			case 5:
				Map map2 = (Map) obj;
				Intrinsics.checkNotNullParameter(map2, "it");
				Set removed = kotlin.collections.SetsKt.setOf(new String[]{"sizes", "rates", "distortion"});
				LinkedHashMap linkedHashMap2 = new LinkedHashMap(map2);
				Collection keySet = linkedHashMap2.keySet();
				Intrinsics.checkNotNullParameter(keySet, "<this>");
				// Removing through the key-set view deletes the matching entries. Any of the three
				// keys that is absent is simply ignored.
				keySet.removeAll(removed);
				valueOf = kotlin.collections.MapsKt.toMap(linkedHashMap2);
				break;
			case 6:
				Image image = (Image) obj;
				Intrinsics.checkNotNullParameter(image, "it");
				// Closing releases the image's buffers. The Image must not be used after this
				// call.
				image.close();
				valueOf = Unit.INSTANCE;
				break;
			case 7:
				InterfaceInfo interfaceInfo = (InterfaceInfo) obj;
				Intrinsics.checkNotNullParameter(interfaceInfo, "f");
				int interfaceId = interfaceInfo.interfaceId;
				int alternateSetting = interfaceInfo.alternateSetting;
				String interfaceClass = ScrollState.toName(interfaceInfo.interfaceClass);
				String subclass = ScrollState.toName(interfaceInfo.subclass);
				String protocol = ScrollState.toName(interfaceInfo.protocol);
				// Endpoints are joined with spaces inside brackets, and a limit of -1 means no
				// truncation. Each endpoint is rendered by kind 8, which gives something like
				// "[in-bulk/512 out-int/8]".
				String joinToString = kotlin.collections.CollectionsKt.joinToString(interfaceInfo.endpoints, " ", "[", "]", -1, "...", new j0_2(8));
				StringBuilder joinParts = p_2.o("#", interfaceId, ".", alternateSetting, " class ");
				joinParts.append(interfaceClass);
				joinParts.append("/");
				joinParts.append(subclass);
				joinParts.append("/");
				joinParts.append(protocol);
				joinParts.append(" ");
				joinParts.append(joinToString);
				valueOf = joinParts.toString();
				break;
			case 8:
				EndpointInfo endpointInfo = (EndpointInfo) obj;
				Intrinsics.checkNotNullParameter(endpointInfo, "e");
				// For example, address 0x81 has the USB_DIR_IN bit (0x80) set and gives "in",
				// while 0x02 gives "out".
				String direction = (endpointInfo.address & UsbConstants.USB_DIR_IN) != 0 ? "in" : "out";
				int type = endpointInfo.type;
				// Type 2 gives "-bulk" and type 3 gives "-int". Other types go through p_2.h. For
				// example, address 0x81, type 2 and packet size 512 give "in-bulk/512".
				valueOf = direction + ((type == 2 || type == 3) ? type != 2 ? type != 3 ? p_2.h(type, "-") : "-int" : "-bulk" : p_2.h(type, "-")) + "/" + endpointInfo.maxPacketSize;
				break;
			case 9:
				Function1 body = (Function1) obj;
				Intrinsics.checkNotNullParameter(body, "body");
				// The body is invoked exactly once with 0L, and its result is discarded.
				body.invoke(0L);
				valueOf = Unit.INSTANCE;
				break;
			case 10:
				// Kind 10 returns the device's vendor id. Any kind above 10 falls to the default
				// and returns the product id.
				valueOf = Integer.valueOf(((UsbDevice) obj).getVendorId());
				break;
			default:
				valueOf = Integer.valueOf(((UsbDevice) obj).getProductId());
				break;
		}
		return valueOf;
	}
}
