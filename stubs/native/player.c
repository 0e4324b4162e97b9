/* Stand-in for the app's native engine "arengine", which can't be had. This file: the project
 * player on the phone (PlayerNative), on an XR headset (XrNative) and on glasses (GlassesNative).
 * It reads the project's project.json and keeps what it is told (taps, holds, selections, scale,
 * line-up, pose, gain, HUD), reporting it through the state arrays the Java side polls. It
 * renders nothing. */
#include "core.h"
#include <math.h>

#define PN(ret, name) JNIEXPORT ret JNICALL Java_works_ar_arengine_internal_PlayerNative_##name
#define XR(ret, name) JNIEXPORT ret JNICALL Java_works_ar_arengine_app_xr_XrNative_##name
#define GN(ret, name) JNIEXPORT ret JNICALL Java_works_ar_arengine_internal_GlassesNative_##name

/* Tracking hints (TrackingState order), tracking modes and anchor states of the state array. */
enum { H_SEARCHING, H_SEARCHING_AGAIN, H_MOVING, H_PLACEMENT, H_LOST, H_NONE };
enum { M_ORIENTATION, M_VISUAL, M_METRIC, M_LOST };
enum { A_NOT_SEEN, A_TRACKED, A_WEAK, A_COASTING, A_ANCHORED, A_LOST };

typedef struct {
  proj_t pj;
  jlong view;
  int phone, hands, lineUp, clear, nValues, tw, th, hits;
  double values[16], fx, fy, cx, cy;
  float cursor[2];
} player_t;

typedef struct { proj_t pj; int closed, failCode; } xr_t;

typedef struct {
  proj_t pj;
  int mode, sideBySide, surface, paused, enabled, lighting;
  double pitch, roll, gain, refresh, yaw, turnPitch, headFromImu[9], predict, lastSampleAt;
  float cx, cy;
  long samples, accel, pans, pinches, drags, recentres, calibrations;
} loop_t;

static void place(proj_t *p, float x, float y) {
  if (p->placed || p->failed) return;
  p->placed = 1;
  p->replaced = 0;
  p->placeX = x;
  p->placeY = y;
}

static void restart(proj_t *j) {
  proj_load(j);
  j->placed = j->replaced = j->holding = 0;
  j->restarts++;
}

static void replace(proj_t *j) {
  if (j->placed) { j->placed = 0; j->replaced = 1; }
  j->holding = 0;
  j->replaces++;
}

static void hud_tap(JNIEnv *env, jlong h, int kind, jstring id) {
  char t[128];
  jcopy(env, id, t, sizeof t);
  LOCKED(proj_t, kind, h, )
  p->hudTaps++;
  snprintf(p->hudTap, sizeof p->hudTap, "%s", t);
  ulk();
}

static void hud_bitmap(JNIEnv *env, jlong h, int kind, jobject bmp) {
  int w, hh;
  bitmap_size(env, bmp, &w, &hh);
  LOCKED(proj_t, kind, h, )
  p->bmpW = w; p->bmpH = hh; p->bitmaps++;
  ulk();
}

enum { S_ERR, S_HUD, S_NOTES, S_TARGET, S_PICTURE };
static jstring text_of(JNIEnv *env, jlong h, int k, int kind) {
  char *t = NULL;
  lk();
  proj_t *j = h_get(h, kind);
  if (j) t = strdup(k == S_ERR ? j->err : k == S_HUD ? (j->hud ? j->hud : "[]") : k == S_NOTES ? j->notes : k == S_TARGET ? j->target : j->picture);
  ulk();
  jstring r = jstr_new(env, t ? t : k == S_HUD || k == S_NOTES ? "[]" : "");
  free(t);
  return r;
}

static jlong open_proj(JNIEnv *env, size_t size, int kind, jstring dir, jobject host, double scale) {
  proj_t *p = calloc(1, size);
  if (!p) return 0;
  if (!proj_open(env, p, dir, host)) { free(p); return 0; }
  if (scale > 0) p->scale = scale;
  return keep(kind, p);
}

static void close_proj(JNIEnv *env, jlong h, int kind) {
  lk();
  proj_t *p = h_take(h, kind);
  ulk();
  if (p) proj_free(env, p);
}

/* ---- phone player ---- */
PN(jlong, nativeCreate)(E, jstring dir, jbyteArray pmrem, jstring envJson, jobject host, jboolean phone, jboolean hands) {
  jlong h = open_proj(env, sizeof(player_t), K_PLAYER, dir, host, 1);
  lk();
  player_t *p = h_get(h, K_PLAYER);
  if (p) { p->phone = phone; p->hands = hands; }
  ulk();
  return h;
}

/* Gaze mode is on when the profile names a device of the known list. */
PN(jboolean, nativeConfigureClearLenses)(E, jlong h, jstring known, jstring profile, jdoubleArray values) {
  char id[128], want[128];
  jcopy(env, profile, want, sizeof want);
  const char *k = known ? (*env)->GetStringUTFChars(env, known, NULL) : NULL;
  int found = 0, n = ALEN(values);
  if (k && want[0]) {
    const char *e = k + strlen(k);
    for (const char *d = jfirst(jkey(k, e, "devices"), e); d && !found; d = jnext(d, e))
      found = jstr(jkey(d, e, "id"), e, id, sizeof id) && !strcmp(id, want);
  }
  if (k) (*env)->ReleaseStringUTFChars(env, known, k);
  double v[16];
  if (n > 16) n = 16;
  if (n) (*env)->GetDoubleArrayRegion(env, values, 0, n, v);
  LOCKED(player_t, K_PLAYER, h, 0)
  p->clear = found;
  p->nValues = n;
  memcpy(p->values, v, sizeof(double) * n);
  ulk();
  return (jboolean)found;
}

PN(jboolean, nativeInstall)(E, jlong h, jlong view) {
  double fps, hz;
  jlong s;
  LOCKED(player_t, K_PLAYER, h, 0)
  int ok = view_rates(view, &fps, &hz, &s);
  if (ok) p->view = view;
  ulk();
  return (jboolean)ok;
}

SET(PN(void, nativeUninstall), player_t, K_PLAYER, (, jlong view), if (p->view == view) p->view = 0)
PN(void, nativeDestroy)(E, jlong h) { close_proj(env, h, K_PLAYER); }

/* [0] 0 loading (until installed on a view), 1 running, 2 error; [1] unreadable; [2] hint;
 * [3] tracking mode; [4] anchor; [5] taps; [6] holds; [7] HUD taps; [8] selections; [9] hands
 * in the last result, [10] hand results; [11] frame interval ms, [12] ms the last update took,
 * [22] age of the last frame ms; [13] frames the view draws a second, [14] the display's refresh rate (Hz);
 * [15] HUD revision; [16] replace allowed; [17] restarts; [18] replaces; [19] line-up on;
 * [20] gaze mode; [21] session taps; [23] notes revision; [24] scene scale; [25] 0: scale in
 * locked units; [26],[27] placed point. */
PN(jboolean, nativeState)(E, jlong h, jdoubleArray out) {
  double s[28] = {0};
  int n = ALEN(out);
  double fps = 0, hz = 0;
  session_facts f = {0};
  jlong sess = 0;
  LOCKED(player_t, K_PLAYER, h, 0)
  proj_t *j = &p->pj;
  int hasView = view_rates(p->view, &fps, &hz, &sess), hasSession = hasView && session_facts_of(sess, &f);
  double age = f.frames ? now_s() - f.lastFrameAt : 1e9;
  int fresh = hasSession && f.started && age < 1.0, steady = fresh || !hasSession;
  s[0] = j->failed ? 2 : hasView ? 1 : 0;
  s[1] = j->unreadable;
  s[2] = j->holding ? H_MOVING : j->placed ? (steady ? H_NONE : H_LOST) : j->replaced ? H_SEARCHING_AGAIN
       : j->target[0] || !f.frames ? H_SEARCHING : H_PLACEMENT;
  s[3] = fresh ? (f.imuSamples ? M_METRIC : M_VISUAL) : f.imuSamples ? M_ORIENTATION : M_LOST;
  s[4] = !j->placed ? A_NOT_SEEN : j->holding ? A_TRACKED : steady ? A_ANCHORED : A_COASTING;
  s[5] = j->taps; s[6] = j->holds; s[7] = j->hudTaps; s[8] = j->selects;
  s[9] = f.lastHands; s[10] = f.handPushes;
  s[11] = f.intervalMs; s[12] = f.updateMs; s[22] = f.frames ? age * 1000.0 : 0;
  s[13] = fps; s[14] = hz; s[15] = j->hudRev; s[16] = !j->target[0] && j->placed;
  s[17] = j->restarts; s[18] = j->replaces; s[19] = p->lineUp; s[20] = p->clear; s[21] = f.taps;
  s[23] = j->notesRev; s[24] = j->scale; s[26] = j->placeX; s[27] = j->placeY;
  ulk();
  if (n) (*env)->SetDoubleArrayRegion(env, out, 0, n > 28 ? 28 : n, s);
  return 1;
}

PN(jstring, nativeError)(E, jlong h) { return text_of(env, h, S_ERR, K_PLAYER); }
PN(jstring, nativeHud)(E, jlong h) { return text_of(env, h, S_HUD, K_PLAYER); }
PN(jstring, nativeNotes)(E, jlong h) { return text_of(env, h, S_NOTES, K_PLAYER); }
PN(jstring, nativeTargetAsset)(E, jlong h) { return text_of(env, h, S_TARGET, K_PLAYER); }
PN(jstring, nativeTargetPicture)(E, jlong h) { return text_of(env, h, S_PICTURE, K_PLAYER); }

SET(PN(void, nativeSetSceneScale), player_t, K_PLAYER, (, jdouble scale), if (scale > 0) p->pj.scale = scale)
/* A tap places the scene where it lands when it is not placed yet. */
SET(PN(void, nativeTap), player_t, K_PLAYER, (, jfloat x, jfloat y), p->pj.taps++; p->pj.tapX = x; p->pj.tapY = y; place(&p->pj, x, y))
/* A hold drags the placed scene; its end keeps the new point (or places it), a cancel puts it back. */
SET(PN(void, nativeHoldAt), player_t, K_PLAYER, (, jfloat x, jfloat y),
    proj_t *j = &p->pj; if (!j->holding) { j->holdX = j->placeX; j->holdY = j->placeY; }
    j->holding = 1; if (j->placed) { j->placeX = x; j->placeY = y; })
SET(PN(void, nativeHoldEnd), player_t, K_PLAYER, (, jfloat x, jfloat y),
    proj_t *j = &p->pj; if (j->placed) { j->placeX = x; j->placeY = y; } else place(j, x, y); j->holding = 0; j->holds++)
SET(PN(void, nativeHoldCancel), player_t, K_PLAYER, (),
    proj_t *j = &p->pj; if (j->holding && j->placed) { j->placeX = j->holdX; j->placeY = j->holdY; } j->holding = 0)
SET(PN(void, nativeRestart), player_t, K_PLAYER, (), restart(&p->pj))
SET(PN(void, nativeReplace), player_t, K_PLAYER, (), replace(&p->pj))
/* Gaze select: a new hit at the cursor, the middle of the HUD panel. */
SET(PN(void, nativeSelect), player_t, K_PLAYER, (), p->hits++; p->cursor[0] = p->pj.bmpW / 2.0f; p->cursor[1] = p->pj.bmpH / 2.0f)
SET(PN(void, nativeSelectScene), player_t, K_PLAYER, (), p->pj.selects++; place(&p->pj, p->cursor[0], p->cursor[1]))
PN(void, nativeTapHud)(E, jlong h, jstring id) { hud_tap(env, h, K_PLAYER, id); }
PN(void, nativeSetHudBitmap)(E, jlong h, jobject bmp) { hud_bitmap(env, h, K_PLAYER, bmp); }
SET(PN(void, nativeSetLineUp), player_t, K_PLAYER, (, jboolean on), p->lineUp = on)
SET(PN(void, nativeSetTrackIntrinsics), player_t, K_PLAYER, (, jdouble fx, jdouble fy, jdouble cx, jdouble cy, jint w, jint hh),
    p->fx = fx; p->fy = fy; p->cx = cx; p->cy = cy; p->tw = w; p->th = hh)

/* Fills the gaze cursor; the value changes with each new hit, that is with each select. */
PN(jint, nativePanelHits)(E, jlong h, jfloatArray cursor) {
  LOCKED(player_t, K_PLAYER, h, 0)
  int r = p->hits;
  float v[2] = {p->cursor[0], p->cursor[1]};
  ulk();
  if (cursor && (*env)->GetArrayLength(env, cursor) >= 2) (*env)->SetFloatArrayRegion(env, cursor, 0, 2, v);
  return r;
}

/* ---- XR: the stand-in has no OpenXR runtime; the session runs until it is closed. ---- */
/* What a headset's runtime would report and the stand-in has none of, given by the tests through
 * XrHeadsetInput (src/test): a tap on the panel (HUD pixels), a failure code, no session at all. */
#define XT(ret, name) JNIEXPORT ret JNICALL Java_works_ar_arengine_app_xr_XrHeadsetInput_##name
static int xrRefuse;
SET(XT(void, tap), xr_t, K_XR, (, jfloat x, jfloat y), p->pj.taps++; p->pj.tapX = x; p->pj.tapY = y)
SET(XT(void, fail), xr_t, K_XR, (, jint code), p->failCode = code)
XT(void, refuse)(E, jboolean on) { xrRefuse = on; }

XR(jlong, nativeCreate)(E, jobject activity, jstring root, jbyteArray pmrem, jstring envJson, jobject host, jdouble scale) {
  return xrRefuse ? 0 : open_proj(env, sizeof(xr_t), K_XR, root, host, scale);
}
SET(XR(void, nativeClose), xr_t, K_XR, (), p->closed = 1)
XR(void, nativeDestroy)(E, jlong h) { close_proj(env, h, K_XR); }
XR(jstring, nativeError)(E, jlong h) { return text_of(env, h, S_ERR, K_XR); }
XR(jstring, nativeHud)(E, jlong h) { return text_of(env, h, S_HUD, K_XR); }
XR(void, nativeSetHudBitmap)(E, jlong h, jobject bmp) { hud_bitmap(env, h, K_XR, bmp); }
XR(void, nativeTapHud)(E, jlong h, jstring id) { hud_tap(env, h, K_XR, id); }
SET(XR(void, nativeSelectScene), xr_t, K_XR, (), p->pj.selects++; place(&p->pj, p->pj.bmpW / 2.0f, p->pj.bmpH / 2.0f))

/* [0] 1 running, 2 failed ([1] 1 = unreadable project, else the code given), 3 ended; [2] hint: 3 finding a place,
 * 4 look for the start picture, 6 the start picture is unreadable; [3] scene selections; [4] HUD
 * revision; [5] taps with their point in [6],[7]; [8] HUD taps; [9] HUD bitmaps with their size in
 * [10],[11]; [12] scale in percent; [13] ended abnormally. */
XR(jboolean, nativeResult)(E, jlong h, jintArray out) {
  jint s[14] = {0};
  int n = ALEN(out);
  LOCKED(xr_t, K_XR, h, 0)
  proj_t *j = &p->pj;
  s[0] = p->closed ? 3 : j->failed || p->failCode ? 2 : 1;
  s[1] = p->failCode ? p->failCode : j->unreadable;
  s[2] = j->placed ? 0 : !j->target[0] ? 3 : j->picture[0] ? 4 : 6;
  s[3] = j->selects; s[4] = j->hudRev; s[5] = j->taps; s[6] = j->tapX; s[7] = j->tapY;
  s[8] = j->hudTaps; s[9] = j->bitmaps; s[10] = j->bmpW; s[11] = j->bmpH; s[12] = lround(j->scale * 100);
  ulk();
  if (n) (*env)->SetIntArrayRegion(env, out, 0, n > 14 ? 14 : n, s);
  return 1;
}

/* ---- glasses loop ---- */
void loop_feed(jlong loop, long n) {
  loop_t *l = h_get(loop, K_GLASSES);
  if (l && n > 0) { l->samples += n; l->lastSampleAt = now_s(); }
}

GN(jlong, a)(E, jstring dir, jbyteArray pmrem, jstring envJson, jobject host) {
  jlong h = open_proj(env, sizeof(loop_t), K_GLASSES, dir, host, 1);
  lk();
  loop_t *l = h_get(h, K_GLASSES);
  if (l) { l->gain = 1; l->cx = l->cy = 0.5f; l->refresh = 60; }
  ulk();
  return h;
}

GN(void, destroy)(E, jlong h) { close_proj(env, h, K_GLASSES); }
GN(jstring, c)(E, jlong h) { return text_of(env, h, S_ERR, K_GLASSES); }
GN(jstring, g)(E, jlong h) { return text_of(env, h, S_HUD, K_GLASSES); }

/* [0] 1 running, 2 failed; [1] side by side; [2] hint: 4 look for the start picture, 6 it is
 * unreadable; [3] gyroscope samples; [4] mode; [5] pose pitch x 100; [6] HUD revision; [7] 1 while
 * the head is followed; [8] head: 1 tracked, 2 waiting for samples, 3 silent; [9] taps with their
 * point in [10],[11]; [12] place again allowed; [13] pose roll x 100; [14] holds; [15] gain x 100;
 * [16] HUD taps; [17],[18] frame size (the HUD bitmap's). A longer array also gets [19] drags, [20] their
 * yaw x 1000, [21] pans, [22] pinches, [23] recentres, [24] accelerometer samples. */
GN(jboolean, h)(E, jlong h, jintArray out) {
  jint s[25] = {0};
  int n = ALEN(out);
  LOCKED(loop_t, K_GLASSES, h, 0)
  proj_t *j = &p->pj;
  double age = p->samples ? now_s() - p->lastSampleAt : 1e9;
  s[0] = j->failed ? 2 : 1;
  s[1] = p->sideBySide;
  s[2] = j->placed || !j->target[0] ? 0 : j->picture[0] ? 4 : 6;
  s[3] = p->samples; s[4] = p->mode; s[5] = lround(p->pitch * 100); s[6] = j->hudRev;
  s[7] = p->mode == 1 && age < 0.5;
  s[8] = p->mode != 1 ? 0 : !p->samples ? 2 : age > 2 ? 3 : 1;
  s[9] = j->taps; s[10] = j->tapX; s[11] = j->tapY; s[12] = !j->target[0] && j->placed;
  s[13] = lround(p->roll * 100); s[14] = j->holds; s[15] = lround(p->gain * 100); s[16] = j->hudTaps; s[17] = j->bmpW; s[18] = j->bmpH;
  s[19] = p->drags; s[20] = lround(p->yaw * 1000); s[21] = p->pans; s[22] = p->pinches; s[23] = p->recentres; s[24] = p->accel;
  int run = !j->failed;
  ulk();
  if (n) (*env)->SetIntArrayRegion(env, out, 0, n > 25 ? 25 : n, s);
  return (jboolean)run;
}

/* Long press: a tap at the pointer, which places the scene there when it is not placed. */
SET(GN(void, f), loop_t, K_GLASSES, (), proj_t *j = &p->pj; j->taps++; j->tapX = p->cx * j->bmpW; j->tapY = p->cy * j->bmpH; place(j, j->tapX, j->tapY))
SET(GN(void, e), loop_t, K_GLASSES, (), p->pans++)
SET(GN(void, d), loop_t, K_GLASSES, (, jboolean done), if (done) p->pj.holds++)
SET(GN(void, i), loop_t, K_GLASSES, (, jfloat yaw, jfloat pitch), p->yaw += yaw; p->turnPitch += pitch; p->drags++)
GN(void, x)(E, jlong h, jstring id) { hud_tap(env, h, K_GLASSES, id); }
SET(GN(void, y), loop_t, K_GLASSES, (, jfloat scale), if (scale > 0) p->gain *= scale; p->pinches++)
SET(GN(void, setSurface), loop_t, K_GLASSES, (, jobject s), p->surface = s != NULL)
SET(GN(void, setBrightness), loop_t, K_GLASSES, (, jfloat v), p->refresh = v)
SET(GN(void, setGain), loop_t, K_GLASSES, (, jdouble g), if (g > 0) p->gain = g)
SET(GN(void, setCenter), loop_t, K_GLASSES, (, jfloat x, jfloat y), p->cx = x; p->cy = y)
SET(GN(void, pause), loop_t, K_GLASSES, (), p->paused = 1)
SET(GN(void, start), loop_t, K_GLASSES, (), p->yaw = p->turnPitch = 0; p->recentres++)
SET(GN(void, calibrate), loop_t, K_GLASSES, (), restart(&p->pj); p->calibrations++)
SET(GN(void, resume), loop_t, K_GLASSES, (), p->paused = 0; replace(&p->pj))
/* A tap that missed the HUD selects the scene: it is placed at the pointer when not placed. */
SET(GN(void, setEnabled), loop_t, K_GLASSES, (, jboolean on), p->enabled = on; place(&p->pj, p->cx * p->pj.bmpW, p->cy * p->pj.bmpH))
SET(GN(void, setPose), loop_t, K_GLASSES, (, jboolean sbs, jdouble pitch, jdouble roll), p->sideBySide = sbs; p->pitch = pitch; p->roll = roll)
GN(void, setMode)(E, jint mode, jlong h) { LOCKED(loop_t, K_GLASSES, h, ) p->mode = mode; ulk(); }
GN(void, setHudBitmap)(E, jlong h, jobject bmp) { hud_bitmap(env, h, K_GLASSES, bmp); }

/* The head-from-IMU matrix and the prediction time. */
GN(void, setLighting)(E, jlong h, jboolean on, jdoubleArray m, jdouble seconds) {
  double v[9] = {1, 0, 0, 0, 1, 0, 0, 0, 1};
  if (on && m && (*env)->GetArrayLength(env, m) >= 9) (*env)->GetDoubleArrayRegion(env, m, 0, 9, v);
  LOCKED(loop_t, K_GLASSES, h, )
  p->lighting = on;
  memcpy(p->headFromImu, v, sizeof v);
  p->predict = on ? seconds : 0;
  ulk();
}

/* Phone IMU samples, x y z triples: gyroscope triples drive the head state, accelerometer ones
 * are only counted. */
GN(void, setTrackingData)(E, jlong h, jfloatArray gyro, jfloatArray accel, jlongArray ts, jlong arrival) {
  lk();
  loop_feed(h, ALEN(gyro) / 3);
  loop_t *l = h_get(h, K_GLASSES);
  if (l) l->accel += ALEN(accel) / 3;
  ulk();
}
