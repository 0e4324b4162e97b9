/* Stand-in for the app's native engine "arengine", which can't be had. This file: the device
 * planner (DeviceNative.assemble). It chooses pose, hands and display from the probe summary, the
 * known-device list, the request and the track camera, and names the reason for each choice. */
#include "core.h"
#include <math.h>

typedef struct { const char *s, *e; } js;

static int has_sensor(js sum, const char *kind) {
  char k[64];
  for (const char *p = jfirst(jkey(sum.s, sum.e, "sensors"), sum.e); p; p = jnext(p, sum.e))
    if (jstr(jkey(p, sum.e, "kind"), sum.e, k, sizeof k) && strstr(k, kind)) return 1;
  return 0;
}

/* Whether every key of a "request" match holds that value in the request. */
static int req_match(const char *m, js known, js req) {
  const char *p = m ? jws(m, known.e) : NULL;
  if (!p || *p != '{') return 0;
  int n = 0;
  for (p = jws(p + 1, known.e); p && *p == '"'; n++) {
    char k[64];
    jstr(p, known.e, k, sizeof k);
    const char *v = jws(jskip(p, known.e), known.e), *have = jkey(req.s, req.e, k);
    if (!v || *v++ != ':' || !have || jbool(v, known.e, 2) != jbool(have, req.e, 3)) return 0;
    p = jws(jskip(v, known.e), known.e);
    p = p && *p == ',' ? jws(p + 1, known.e) : NULL;
  }
  return n > 0;
}

/* The known entry that matches: one named by the request first, then a plugged USB device with
 * vendor and product both matching, then one with the vendor alone. */
static const char *match_known(js sum, js known, js req) {
  const char *best = NULL;
  int bestScore = 0;
  for (const char *d = jfirst(jkey(known.s, known.e, "devices"), known.e); d; d = jnext(d, known.e))
    if (!best && req_match(jkey(jkey(d, known.e, "match"), known.e, "request"), known, req)) best = d, bestScore = 3;
  for (const char *u = jfirst(jkey(sum.s, sum.e, "usb"), sum.e); u && bestScore < 3; u = jnext(u, sum.e)) {
    double vid = -1, pid = -1;
    jnum(jkey(u, sum.e, "vendorId"), sum.e, &vid);
    jnum(jkey(u, sum.e, "productId"), sum.e, &pid);
    for (const char *d = jfirst(jkey(known.s, known.e, "devices"), known.e); d; d = jnext(d, known.e)) {
      for (const char *m = jfirst(jkey(jkey(d, known.e, "match"), known.e, "usb"), known.e); m; m = jnext(m, known.e)) {
        double mv = -2, mp = -2;
        if (!jnum(jkey(m, known.e, "vendorId"), known.e, &mv) || mv != vid) continue;
        int score = jnum(jkey(m, known.e, "productId"), known.e, &mp) ? (mp == pid ? 2 : 0) : 1;
        if (score > bestScore) { bestScore = score; best = d; }
      }
    }
  }
  return best;
}

/* An external display: the one asked for, else the first that is not built in; -1 when none. */
static int external_display(js sum, int asked) {
  double id, first = -1;
  for (const char *d = jfirst(jkey(sum.s, sum.e, "displays"), sum.e); d; d = jnext(d, sum.e)) {
    if (!jnum(jkey(d, sum.e, "id"), sum.e, &id) || jbool(jkey(d, sum.e, "builtIn"), sum.e, 1)) continue;
    if ((int)id == asked) return asked;
    if (first < 0) first = id;
  }
  return (int)first;
}

static void kv(sb_t *b, const char *k, const char *v) {
  sb_f(b, ",\"%s\":", k);
  sb_q(b, v);
}

JNIEXPORT jstring JNICALL Java_works_ar_arengine_internal_DeviceNative_assemble(E, jstring summary, jstring knownJson,
    jstring request, jdoubleArray track) {
  const char *ss = summary ? (*env)->GetStringUTFChars(env, summary, NULL) : NULL;
  const char *ks = knownJson ? (*env)->GetStringUTFChars(env, knownJson, NULL) : NULL;
  const char *rs = request ? (*env)->GetStringUTFChars(env, request, NULL) : NULL;
  js sum = {ss ? ss : "{}", NULL}, known = {ks ? ks : "{}", NULL}, req = {rs ? rs : "{}", NULL};
  sum.e = sum.s + strlen(sum.s); known.e = known.s + strlen(known.s); req.e = req.s + strlen(req.s);
  double t[9] = {0};
  int hasTrack = track && (*env)->GetArrayLength(env, track) >= 9;
  if (hasTrack) (*env)->GetDoubleArrayRegion(env, track, 0, 9, t);
  hasTrack = hasTrack && t[0] > 0 && t[1] > 0 && t[4] > 0 && t[5] > 0;

  int xrBuild = jbool(jkey(req.s, req.e, "xrBuild"), req.e, 0), windowOnly = jbool(jkey(req.s, req.e, "windowOnly"), req.e, 0),
      clear = jbool(jkey(req.s, req.e, "clearLenses"), req.e, 0), showExt = jbool(jkey(req.s, req.e, "showOnExternalDisplay"), req.e, 0),
      linkWorks = jbool(jkey(req.s, req.e, "imuLinkWorks"), req.e, 0);
  double asked = -1;
  jnum(jkey(req.s, req.e, "externalDisplayId"), req.e, &asked);
  int platform = xrBuild && (jbool(jkey(sum.s, sum.e, "androidXr"), sum.e, 0) || jbool(jkey(sum.s, sum.e, "openXrRuntime"), sum.e, 0));
  int motion = has_sensor(sum, "gyro") && has_sensor(sum, "accel");
  const char *kd = match_known(sum, known, req);
  char kid[128] = "", kname[200] = "", link[64] = "";
  if (kd) {
    jstr(jkey(kd, known.e, "id"), known.e, kid, sizeof kid);
    jstr(jkey(kd, known.e, "name"), known.e, kname, sizeof kname);
    jstr(jkey(kd, known.e, "imuLink"), known.e, link, sizeof link);
  }
  int hasLink = kd && link[0] && strcmp(link, "none");
  int ext = external_display(sum, (int)asked);
  if (ext < 0 && (showExt || kd) && asked >= 0) ext = (int)asked;

  const char *pose, *poseWhy, *hands, *handsWhy, *disp, *dispWhy;
  int own = 0;
  if (platform) { pose = "platform"; poseWhy = "platform-openxr"; }
  else if (windowOnly) { pose = "window"; poseWhy = "window-asked"; }
  else if (clear) { own = hasTrack && motion; pose = own ? "own-tracker" : "window"; poseWhy = own ? "own-tracker-one-camera" : "no-usable-camera"; }
  else if (hasLink) { pose = "imu-link"; poseWhy = linkWorks ? "imu-link" : "imu-link-silent"; }
  else if (kd) { pose = "window"; poseWhy = "no-imu-link"; }
  else if (hasTrack && motion) { own = 1; pose = "own-tracker"; poseWhy = "own-tracker-one-camera"; }
  else { pose = "window"; poseWhy = "no-usable-camera"; }

  if (platform) { hands = "platform"; handsWhy = "platform-hand-joints"; }
  else if (!hasTrack) { hands = "none"; handsWhy = "no-usable-camera"; }
  else if (own) { hands = "camera"; handsWhy = "camera-hand-tracker"; }
  else { hands = "none"; handsWhy = "no-head-camera"; }

  int eyes = 1, sbs = 0, displayId = -1;
  if (platform) { disp = "headset"; dispWhy = "headset-eyes"; eyes = 2; }
  else if (clear) { disp = "clear"; dispWhy = "clear-lenses"; eyes = 2; sbs = 1; }
  else if ((showExt || kd) && ext >= 0) {
    disp = "external";
    dispWhy = hasLink && !windowOnly ? "external-display" : "external-display-flat";
    displayId = ext;
    sbs = hasLink && jbool(jkey(kd, known.e, "sideBySide"), known.e, 0);
    eyes = sbs ? 2 : 1;
  } else { disp = "phone"; dispWhy = "phone-screen"; }

  /* Optics: the known device's own figures, else the tracking camera's diagonal field of view. */
  double fov = 0, ipd = 0;
  const char *op = kd ? jkey(kd, known.e, "optics") : NULL;
  if (op) { jnum(jkey(op, known.e, "fovDiagonalDeg"), known.e, &fov); jnum(jkey(op, known.e, "ipdMetres"), known.e, &ipd); }
  if (!(fov > 0) && own) fov = 2 * atan(hypot(t[4], t[5]) / 2 / ((t[0] + t[1]) / 2)) * 180 / 3.14159265358979323846;

  const char *input = jbool(jkey(sum.s, sum.e, "touchScreen"), sum.e, 0) ? "touch"
                    : jbool(jkey(sum.s, sum.e, "navigationKeys"), sum.e, 0) ? "keys" : "none";
  sb_t b = {0};
  sb_f(&b, "{\"engine\":\"%s\"", STANDIN_VERSION);
  kv(&b, "pose", pose);
  kv(&b, "poseReason", poseWhy);
  kv(&b, "hands", hands);
  kv(&b, "handsReason", handsWhy);
  kv(&b, "display", disp);
  kv(&b, "displayReason", dispWhy);
  sb_f(&b, ",\"displayId\":%d,\"eyeCount\":%d,\"sideBySide\":%s", displayId, eyes, sbs ? "true" : "false");
  kv(&b, "input", input);
  kv(&b, "knownId", kid);
  kv(&b, "knownName", kname);
  kv(&b, "imuLink", kd ? (link[0] ? link : "none") : "");
  sb_put(&b, ",\"optics\":{", 11);
  if (fov > 0) sb_f(&b, "\"fovDiagonalDeg\":%.2f", fov);
  if (ipd > 0) sb_f(&b, "%s\"ipdMetres\":%.4f", fov > 0 ? "," : "", ipd);
  sb_put(&b, "}}", 2);
  if (ss) (*env)->ReleaseStringUTFChars(env, summary, ss);
  if (ks) (*env)->ReleaseStringUTFChars(env, knownJson, ks);
  if (rs) (*env)->ReleaseStringUTFChars(env, request, rs);
  jstring r = jstr_new(env, b.s ? b.s : "{}");
  free(b.s);
  return r;
}
