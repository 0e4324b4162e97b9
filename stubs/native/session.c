/* Stand-in for the app's native engine "arengine", which can't be had. This file: the tracking
 * session (SessionNative), the GL view (GlViewNative), the IMU source (ImuSource) and the hand
 * source helpers (HandSource). It does no tracking and draws nothing: it counts and keeps what it
 * is given (frames, taps, hands), records them to a file when asked, and reports them. */
#include "core.h"
#include <math.h>

#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_works_ar_arengine_internal_##cls##_##name
#define SN(ret, name) FN(ret, SessionNative, name)
#define VN(ret, name) FN(ret, GlViewNative, name)

typedef struct {
  double fx, fy, cx, cy, imuHz, handView[10];
  int orient, front, withHands, exact, flags, worldAuto, dataSpace;
  session_facts f;
  FILE *rec;
  long recFrames, recTaps, recHands;
} session_t;

typedef struct {
  jobject block;
  unsigned char *blockAddr;
  jlong blockCap, session, lastFrames, lease, processed, frames;
  int occlusion, orient, front, cw, ch, attached, w, h, rot, pacing;
  double fx, fy, cx, cy;
  long envBytes;
  char sh[256];
  /* Frame times (ns) as the view is given them: a window of at least half a second gives the
   * frames drawn a second (its frames over its length) and the display's refresh rate (one over
   * its shortest gap between frames, as frames come at most once a refresh). */
  jlong winStart, lastTime, minGap;
  long winFrames;
  double fps, hz;
} view_t;

typedef struct { char pkg[256]; int running; jlong session; } imu_t;

int session_facts_of(jlong session, session_facts *out) {
  session_t *s = h_get(session, K_SESSION);
  if (s) *out = s->f;
  return s != NULL;
}

int view_rates(jlong view, double *fps, double *hz, jlong *session) {
  view_t *v = h_get(view, K_VIEW);
  if (v) { *fps = v->fps; *hz = v->hz; *session = v->session; }
  return v != NULL;
}

static int fresh(session_facts *f) { return f->started && f->frames && now_s() - f->lastFrameAt < 1.0; }

SN(jlong, nativeCreate)(E, jdouble fx, jdouble fy, jdouble cx, jdouble cy, jint w, jint h,
    jint orient, jboolean front, jdouble imuHz, jboolean withHands, jboolean exact, jint flags, jint worldAuto, jobjectArray err) {
  const char *why = !(fx > 0 && fy > 0) ? "the focal lengths are not positive" : w <= 0 || h <= 0 ? "the image size is empty"
                  : !(imuHz > 0) ? "the IMU rate is not positive" : NULL;
  session_t *s = why ? NULL : calloc(1, sizeof *s);
  if (!s) {
    if (err && (*env)->GetArrayLength(env, err) > 0) (*env)->SetObjectArrayElement(env, err, 0, jstr_new(env, why ? why : "out of memory"));
    return 0;
  }
  s->fx = fx; s->fy = fy; s->cx = cx; s->cy = cy; s->f.tw = w; s->f.th = h; s->orient = orient; s->front = front;
  s->imuHz = imuHz; s->withHands = withHands; s->exact = exact; s->flags = flags; s->worldAuto = worldAuto;
  return keep(K_SESSION, s);
}

SET(SN(void, nativeStart), session_t, K_SESSION, (), p->f.started = 1)
SET(SN(void, nativeStop), session_t, K_SESSION, (), p->f.started = 0)
/* A live session has no replay: cancelling one stops its input. */
SET(SN(void, nativeCancelReplay), session_t, K_SESSION, (), p->f.started = 0)

static void rec_close(session_t *s) {
  if (!s->rec) return;
  fprintf(s->rec, "end frames %ld taps %ld hands %ld\n", s->recFrames, s->recTaps, s->recHands);
  fclose(s->rec);
  s->rec = NULL;
}

SN(void, nativeDestroy)(E, jlong h) {
  lk();
  session_t *s = h_take(h, K_SESSION);
  if (s) rec_close(s);
  free(s);
  ulk();
}

/* The recording is a text file: a header with the format and extras JSON and the camera, then
 * one line per frame, tap and hand result, and a closing count. */
SN(jstring, nativeStartRecording)(E, jlong h, jstring path, jstring format, jstring extras, jint flags) {
  char f[1024], msg[1100];
  jcopy(env, path, f, sizeof f);
  const char *fj = format ? (*env)->GetStringUTFChars(env, format, NULL) : NULL, *ej = extras ? (*env)->GetStringUTFChars(env, extras, NULL) : NULL;
  const char *err = NULL;
  lk();
  session_t *s = h_get(h, K_SESSION);
  if (!s) err = "no session";
  else if (s->rec) err = "already recording";
  else if (!(s->rec = fopen(f, "wb"))) { snprintf(msg, sizeof msg, "%s could not be opened for writing", f); err = msg; }
  else {
    fprintf(s->rec, "arclip stand-in %s flags %d\nformat %s\nextras %s\n", STANDIN_VERSION, flags, fj ? fj : "{}", ej ? ej : "{}");
    fprintf(s->rec, "camera fx %.3f fy %.3f cx %.3f cy %.3f size %dx%d orientation %d front %d imu %.1f Hz\n",
            s->fx, s->fy, s->cx, s->cy, s->f.tw, s->f.th, s->orient, s->front, s->imuHz);
    s->recFrames = s->recTaps = s->recHands = 0;
  }
  ulk();
  if (fj) (*env)->ReleaseStringUTFChars(env, format, fj);
  if (ej) (*env)->ReleaseStringUTFChars(env, extras, ej);
  return err ? jstr_new(env, err) : NULL;
}

SN(jstring, nativeStopRecording)(E, jlong h) {
  lk();
  session_t *s = h_get(h, K_SESSION);
  const char *err = !s ? "no session" : !s->rec ? "not recording" : NULL;
  if (!err) rec_close(s);
  ulk();
  return err ? jstr_new(env, err) : NULL;
}

SET(SN(void, nativeRecordTap), session_t, K_SESSION, (, jdouble x, jdouble y),
    p->f.taps++; p->f.lastTapX = x; p->f.lastTapY = y; if (p->rec) { fprintf(p->rec, "tap %.5f %.5f\n", x, y); p->recTaps++; })

SN(void, nativePushHands)(E, jlong h, jlong ts, jint n, jfloatArray data) {
  float v[256];
  if (n < 0 || n > 2 || (ALEN(data)) < n * 128) return;
  if (n) (*env)->GetFloatArrayRegion(env, data, 0, n * 128, v);
  LOCKED(session_t, K_SESSION, h, )
  p->f.handPushes++;
  p->f.lastHands = n;
  memcpy(p->f.hands, v, sizeof(float) * 128 * n);
  if (p->rec) {
    fprintf(p->rec, "hands %lld %d", (long long)ts, n);
    for (int i = 0; i < n; i++) fprintf(p->rec, " side %.0f score %.3f wrist %.1f %.1f", v[i * 128], v[i * 128 + 1], v[i * 128 + 2], v[i * 128 + 3]);
    fputc('\n', p->rec);
    p->recHands++;
  }
  ulk();
}

SET(SN(void, nativeSetTrackIntrinsics), session_t, K_SESSION, (, jdouble fx, jdouble fy, jdouble cx, jdouble cy, jint w, jint hh),
    p->fx = fx; p->fy = fy; p->cx = cx; p->cy = cy; p->f.tw = w; p->f.th = hh)

SN(void, nativeSetHandView)(E, jlong h, jdoubleArray view) {
  double v[10];
  if (!view || (*env)->GetArrayLength(env, view) < 10) return;
  (*env)->GetDoubleArrayRegion(env, view, 0, 10, v);
  LOCKED(session_t, K_SESSION, h, )
  memcpy(p->handView, v, sizeof v);
  ulk();
}

/* Mean of a plane's samples on a 16 x 16 grid. */
static double plane_mean(JNIEnv *env, jobject buf, int row, int pix, int w, int h) {
  jlong cap, o;
  unsigned char *p = dbuf(env, buf, &cap);
  double sum = 0;
  int n = 0;
  for (int j = 0; j < 16 && w > 0 && h > 0 && pix > 0; j++)
    for (int i = 0; i < 16; i++)
      if ((o = (jlong)(j * h / 16) * row + (jlong)(i * w / 16) * pix) < cap) { sum += p[o]; n++; }
  return n ? sum / n : -1;
}

SN(void, nativeOnCameraFrame)(E, jlong h,
    jobject dY, jint dYr, jint dYp, jobject dU, jint dUr, jint dUp, jobject dV, jint dVr, jint dVp, jint dW, jint dH,
    jobject tY, jint tYr, jint tYp, jobject tU, jint tUr, jint tUp, jobject tV, jint tVr, jint tVp, jint tW, jint tH,
    jlong ts, jlong exposure, jlong skew, jlong arrival, jint dataSpace) {
  double luma = plane_mean(env, tY, tYr, tYp, tW, tH), dl = plane_mean(env, dY, dYr, dYp, dW, dH), t = now_s();
  LOCKED(session_t, K_SESSION, h, )
  session_facts *f = &p->f;
  if (f->frames) f->intervalMs = f->frames == 1 ? (t - f->lastFrameAt) * 1000.0 : f->intervalMs * 0.9 + (t - f->lastFrameAt) * 100.0;
  f->frames++;
  f->lastFrameAt = t;
  f->lastTs = ts;
  f->tw = tW; f->th = tH;
  p->dataSpace = dataSpace;
  if (p->rec) {
    fprintf(p->rec, "frame %lld track %dx%d luma %.1f display %dx%d luma %.1f exposure %lld skew %lld arrival %lld dataspace %d\n",
            (long long)ts, tW, tH, luma, dW, dH, dl, (long long)exposure, (long long)skew, (long long)arrival, dataSpace);
    p->recFrames++;
  }
  ulk();
}

/* World block (WorldDecoder): int 0 = 1 when there is a solve at ts (a camera frame at or after
 * it), int 4 = tracking state (1 tracking: frames are coming, 2 stale), then ints 8.. frames,
 * taps, hand results, IMU samples, and long 24 the newest frame's timestamp. */
SN(jboolean, nativeWorldAt)(E, jlong h, jlong ts, jobject block) {
  jlong cap;
  int32_t *b = (int32_t *)dbuf(env, block, &cap);
  if (cap < 32) return 0;
  LOCKED(session_t, K_SESSION, h, 0)
  session_facts *f = &p->f;
  int ok = p->worldAuto && f->frames && ts <= f->lastTs;
  if (ok) {
    int32_t v[6] = {1, fresh(f) ? 1 : 2, (int32_t)f->frames, (int32_t)f->taps, (int32_t)f->handPushes, (int32_t)f->imuSamples};
    memcpy(b, v, 24);
    memcpy(b + 6, &f->lastTs, 8);
  }
  ulk();
  return (jboolean)ok;
}

/* World statistics (session.WorldFrame, native order): int 0 valid, long 8 timestamp, ints 16/20
 * points and keyframes, doubles from 24: scale, scale ratio, residual, confidence, total, solve
 * and four stage ms; int 104 points written from 112 as x, y, z floats. The stand-in keeps no
 * map: its one point is the last tap (clip x, y at depth 1), its one keyframe the first frame. */
SN(jboolean, nativeUpdate)(E, jlong h, jobject frame, jdoubleArray cam, jfloatArray screen) {
  jlong cap;
  unsigned char *b = dbuf(env, frame, &cap);
  double t0 = now_s();
  if (cap < 112) return 0;
  LOCKED(session_t, K_SESSION, h, 0)
  session_facts *f = &p->f;
  int32_t ok = f->frames > 0, n = f->taps > 0 && cap >= 124, k = 1;
  f->updateMs = (now_s() - t0) * 1000.0;
  if (ok) {
    double d[10] = {1, 1, 0, fresh(f), f->intervalMs, f->updateMs, 0, 0, 0, 0};
    float pt[3] = {(float)f->lastTapX, (float)f->lastTapY, 1};
    memcpy(b, &ok, 4);
    memcpy(b + 8, &f->lastTs, 8);
    memcpy(b + 16, &n, 4);
    memcpy(b + 20, &k, 4);
    memcpy(b + 24, d, 80);
    memcpy(b + 104, &n, 4);
    if (n) memcpy(b + 112, pt, 12);
  }
  ulk();
  return (jboolean)ok;
}

/* ---- GL view ---- */
VN(jlong, nativeCreate)(E) { return keep(K_VIEW, calloc(1, sizeof(view_t))); }

VN(void, nativeDestroy)(E, jlong h) {
  lk();
  view_t *v = h_take(h, K_VIEW);
  ulk();
  if (v && v->block) (*env)->DeleteGlobalRef(env, v->block);
  free(v);
}

/* A replay's truth view; closing it frees it like a view. */
VN(void, nativeTruthClose)(E, jlong h) { Java_works_ar_arengine_internal_GlViewNative_nativeDestroy(env, c, h); }

VN(void, nativeSetFrameBlock)(E, jlong h, jobject block) {
  jobject g = block ? (*env)->NewGlobalRef(env, block) : NULL, old = g;
  lk();
  view_t *v = h_get(h, K_VIEW);
  if (v) {
    old = v->block;
    v->block = g;
    v->blockAddr = dbuf(env, g, &v->blockCap);
  }
  ulk();
  if (old) (*env)->DeleteGlobalRef(env, old);
}

SET(VN(void, nativeSetSession), view_t, K_VIEW, (, jlong session), p->session = session; p->lastFrames = 0)
SET(VN(void, nativeSetHandOcclusion), view_t, K_VIEW, (, jboolean on), p->occlusion = on)
SET(VN(void, nativeSetPacing), view_t, K_VIEW, (, jboolean on), p->pacing = on)
SET(VN(void, nativeClearFrames), view_t, K_VIEW, (), session_facts f; p->lastFrames = session_facts_of(p->session, &f) ? f.frames : 0; p->lease = 0)
SET(VN(void, nativeSetCamera), view_t, K_VIEW, (, jint orient, jboolean front, jint w, jint hh, jdouble fx, jdouble fy, jdouble cx, jdouble cy),
    p->orient = orient; p->front = front; p->cw = w; p->ch = hh; p->fx = fx; p->fy = fy; p->cx = cx; p->cy = cy)
SET(VN(void, nativeDetach), view_t, K_VIEW, (), p->attached = 0; p->winStart = p->lastTime = p->minGap = p->winFrames = 0; p->fps = p->hz = 0)
SET(VN(void, nativeResize), view_t, K_VIEW, (, jint w, jint hh, jint rot), p->w = w; p->h = hh; p->rot = rot)
/* A lease for a test-pattern frame while a surface is attached; its processing clears it. */
SET(VN(void, nativeFrameProcessed), view_t, K_VIEW, (, jlong ts), if (p->lease && ts == p->lease) { p->processed++; p->lease = 0; })

VN(jlong, nativePushTestPattern)(E, jlong h, jint w, jint hh, jlong ts) {
  LOCKED(view_t, K_VIEW, h, 0)
  if (w > 0 && hh > 0 && p->attached && ts) { p->cw = w; p->ch = hh; p->lease = ts; }
  jlong r = p->lease == ts ? ts : 0;
  ulk();
  return r;
}

VN(void, nativeSetEnvironment)(E, jlong h, jbyteArray pmrem, jstring sh) {
  char t[256];
  jcopy(env, sh, t, sizeof t);
  long n = ALEN(pmrem);
  LOCKED(view_t, K_VIEW, h, )
  p->envBytes = n;
  snprintf(p->sh, sizeof p->sh, "%s", t);
  ulk();
}

VN(jboolean, nativeAttach)(E, jlong h, jobject surface) {
  LOCKED(view_t, K_VIEW, h, 0)
  int r = p->attached = surface != NULL;
  ulk();
  return (jboolean)r;
}

/* The largest reach of the latest hands from their wrists, in metres (world joints). */
VN(jdouble, nativeHandSizeBound)(E, jlong h, jint eye) {
  double best = 0;
  session_facts f;
  LOCKED(view_t, K_VIEW, h, 0)
  if (eye >= 0 && eye <= 1 && session_facts_of(p->session, &f))
    for (int k = 0; k < f.lastHands; k++) {
      const float *w = f.hands + k * 128 + 65;
      for (int j = 3; j < 63; j += 3) best = fmax(best, sqrt(pow(w[j] - w[0], 2) + pow(w[j + 1] - w[1], 2) + pow(w[j + 2] - w[2], 2)));
    }
  ulk();
  return best;
}

/* 3 (a world query is due) when the bound session has a camera frame this view has not shown;
 * the frame block's long 0 then holds that frame's timestamp, else 0. */
VN(jint, nativeBeginFrame)(E, jlong h, jlong frameTime) {
  session_facts f;
  jlong q = 0;
  LOCKED(view_t, K_VIEW, h, 0)
  if (p->attached) {
    p->frames++;
    jlong gap = frameTime - p->lastTime;
    if (p->lastTime && gap > 0 && (!p->minGap || gap < p->minGap)) p->minGap = gap;
    if (!p->winStart) p->winStart = frameTime;
    else if (frameTime - p->winStart >= 500000000LL) {
      p->fps = p->winFrames * 1e9 / (frameTime - p->winStart);
      p->hz = p->minGap ? 1e9 / p->minGap : 0;
      p->winStart = frameTime;
      p->winFrames = p->minGap = 0;
    }
    p->winFrames++;
    p->lastTime = frameTime;
    if (session_facts_of(p->session, &f) && f.frames > p->lastFrames) { p->lastFrames = f.frames; q = f.lastTs; }
    if (p->blockCap >= 8) memcpy(p->blockAddr, &q, 8);
  }
  ulk();
  return q ? 3 : 0;
}

/* 0 goes on; 1 stops the loop once the surface is gone. */
VN(jint, nativeEndFrame)(E, jlong h, jfloat a, jfloat b) {
  LOCKED(view_t, K_VIEW, h, 1)
  int r = !p->attached;
  ulk();
  return r;
}

/* Maps camera-image clip space to screen clip space: the image turned by the sensor and screen
 * rotations (mirrored for a front camera), scaled to fill the view. Column-major 4 x 4. */
VN(jboolean, nativeScreenMatrix)(E, jlong h, jfloatArray out) {
  float m[16] = {0};
  LOCKED(view_t, K_VIEW, h, 0)
  int ok = p->cw > 0 && p->ch > 0 && p->w > 0 && p->h > 0;
  if (ok) {
    int turn = (((p->front ? p->orient + p->rot : p->orient - p->rot) % 360) + 360) % 360;
    double a = turn * 3.14159265358979323846 / 180.0, iw = turn % 180 ? p->ch : p->cw, ih = turn % 180 ? p->cw : p->ch;
    double k = fmax(p->w / iw, p->h / ih), sx = iw * k / p->w, sy = ih * k / p->h, fl = p->front ? -1 : 1;
    m[0] = (float)(fl * cos(a) * sx); m[1] = (float)(fl * sin(a) * sy);
    m[4] = (float)(-sin(a) * sx); m[5] = (float)(cos(a) * sy);
    m[10] = m[15] = 1;
  }
  ulk();
  if (!ok || !out || (*env)->GetArrayLength(env, out) < 16) return 0;
  (*env)->SetFloatArrayRegion(env, out, 0, 16, m);
  return 1;
}

/* ---- IMU source: the stand-in has no sensor queue of its own; it reads the platform's sensor
 * list through Java to describe the sensors it would use. ---- */
static jobject sensor_of(JNIEnv *env, int type) {
  jclass at = (*env)->FindClass(env, "android/app/ActivityThread");
  jmethodID ca = at ? (*env)->GetStaticMethodID(env, at, "currentApplication", "()Landroid/app/Application;") : NULL;
  jobject app = ca ? (*env)->CallStaticObjectMethod(env, at, ca) : NULL, sm = NULL, s = NULL;
  if (app && !jfail(env))
    sm = (*env)->CallObjectMethod(env, app, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, app), "getSystemService",
         "(Ljava/lang/String;)Ljava/lang/Object;"), jstr_new(env, "sensor"));
  if (sm && !jfail(env))
    s = (*env)->CallObjectMethod(env, sm, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sm), "getDefaultSensor", "(I)Landroid/hardware/Sensor;"), type);
  return jfail(env) ? NULL : s;
}

/* A getter of the sensor: int ("I"), float ("F") or text ("S", '|' made '/'). */
static void sensor_get(JNIEnv *env, jobject s, const char *m, char kind, char *out, size_t n) {
  jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s), m, kind == 'I' ? "()I" : kind == 'F' ? "()F" : "()Ljava/lang/String;");
  if (!id || jfail(env)) { snprintf(out, n, kind == 'S' ? "" : "0"); return; }
  if (kind == 'I') snprintf(out, n, "%d", (*env)->CallIntMethod(env, s, id));
  else if (kind == 'F') snprintf(out, n, "%g", (*env)->CallFloatMethod(env, s, id));
  else jcopy(env, (*env)->CallObjectMethod(env, s, id), out, n);
  if (jfail(env)) snprintf(out, n, kind == 'S' ? "" : "0");
  for (char *p = out; *p; p++) if (*p == '|') *p = '/';
}

FN(jlong, ImuSource, nativeCreate)(E, jstring pkg) {
  imu_t *m = calloc(1, sizeof *m);
  if (m) jcopy(env, pkg, m->pkg, sizeof m->pkg);
  return keep(K_IMU, m);
}

/* Starts only when the platform has a gyroscope and an accelerometer to read. */
FN(jboolean, ImuSource, nativeStart)(E, jlong h) {
  int ok = sensor_of(env, 4) && sensor_of(env, 1);
  LOCKED(imu_t, K_IMU, h, 0)
  p->running = ok;
  ulk();
  return (jboolean)ok;
}

SET(FN(void, ImuSource, nativeStop), imu_t, K_IMU, (), p->running = 0)
SET(FN(void, ImuSource, nativeSetSession), imu_t, K_IMU, (, jlong session), p->session = session)
FN(void, ImuSource, nativeDestroy)(E, jlong h) { lk(); free(h_take(h, K_IMU)); ulk(); }

/* present|uncal|type|minDelayUs|fifoMax|resolution|name|vendor of the gyroscope (source 0) or
 * the accelerometer (source 1), the uncalibrated kind first. */
FN(jstring, ImuSource, nativeSensorInfo)(E, jlong h, jint source) {
  lk();
  int ok = h_get(h, K_IMU) != NULL, uncal = 1;
  ulk();
  jobject s = ok ? sensor_of(env, source == 1 ? 35 : 16) : NULL;
  if (ok && !s) { uncal = 0; s = sensor_of(env, source == 1 ? 1 : 4); }
  if (!s) return jstr_new(env, "0|0|0|0|0|0||");
  static const char *get[6] = {"getType", "getMinDelay", "getFifoMaxEventCount", "getResolution", "getName", "getVendor"};
  char v[6][200], out[1300];
  for (int i = 0; i < 6; i++) sensor_get(env, s, get[i], i < 3 ? 'I' : i == 3 ? 'F' : 'S', v[i], sizeof v[i]);
  snprintf(out, sizeof out, "1|%d|%s|%s|%s|%s|%s|%s", uncal, v[0], v[1], v[2], v[3], v[4], v[5]);
  return jstr_new(env, out);
}

/* ---- hand source helpers ---- */
#define HAND_SIDE 640 /* the longest side handed to the landmarker */

FN(jboolean, HandSource, nativeRgbaFactor)(E, jint w, jint h, jintArray out) {
  if (w <= 0 || h <= 0 || !out || (*env)->GetArrayLength(env, out) < 3) return 0;
  int big = w > h ? w : h, step = (big + HAND_SIDE - 1) / HAND_SIDE;
  jint v[3] = {step, w / step, h / step};
  (*env)->SetIntArrayRegion(env, out, 0, 3, v);
  return 1;
}

/* YUV 4:2:0 (any strides) to RGBA, taking every step-th pixel. The matrix and range come from the
 * dataspace: BT.709 when its standard says so, else BT.601; limited range when it says so, else full. */
FN(jboolean, HandSource, nativeConvert)(E, jobject y, jint yRow, jobject u, jobject v, jint uvRow, jint uvPix,
    jint w, jint h, jint step, jint dataSpace, jobject out, jint outRow) {
  jlong cy, cu, cv, co;
  unsigned char *py = dbuf(env, y, &cy), *pu = dbuf(env, u, &cu), *pv = dbuf(env, v, &cv), *po = dbuf(env, out, &co);
  if (!py || !pu || !pv || !po || w <= 0 || h <= 0 || step <= 0 || uvPix <= 0) return 0;
  int ow = w / step, oh = h / step;
  if (outRow < ow * 4 || co < (jlong)outRow * (oh - 1) + ow * 4) return 0;
  if (cy < (jlong)yRow * (h - 1) + w) return 0;
  jlong uvNeed = (jlong)uvRow * ((h - 1) / 2) + (jlong)uvPix * ((w - 1) / 2) + 1;
  if (cu < uvNeed || cv < uvNeed) return 0;
  int std = (dataSpace >> 16) & 0x3f, limited = ((dataSpace >> 27) & 7) == 2;
  double kr = std == 1 ? 0.2126 : 0.299, kb = std == 1 ? 0.0722 : 0.114, kg = 1 - kr - kb;
  double ys = limited ? 255.0 / 219 : 1, cs = limited ? 255.0 / 224 : 1, yo = limited ? 16 : 0;
  for (int j = 0; j < oh; j++) {
    unsigned char *o = po + (jlong)j * outRow;
    int sy = j * step;
    for (int i = 0; i < ow; i++) {
      int sx = i * step;
      jlong uv = (jlong)(sy / 2) * uvRow + (jlong)(sx / 2) * uvPix;
      double Y = (py[(jlong)sy * yRow + sx] - yo) * ys, U = (pu[uv] - 128) * cs, V = (pv[uv] - 128) * cs;
      double r = Y + 2 * (1 - kr) * V, b = Y + 2 * (1 - kb) * U, g = (Y - kr * r - kb * b) / kg;
      o[i * 4] = (unsigned char)(r < 0 ? 0 : r > 255 ? 255 : r + 0.5);
      o[i * 4 + 1] = (unsigned char)(g < 0 ? 0 : g > 255 ? 255 : g + 0.5);
      o[i * 4 + 2] = (unsigned char)(b < 0 ? 0 : b > 255 ? 255 : b + 0.5);
      o[i * 4 + 3] = 255;
    }
  }
  return 1;
}

#define RING 8
typedef struct { struct { jlong ts, recv; int w, h, n; float d[256]; } e[RING]; long pushed; } ring_t;

FN(jlong, HandSource, nativeRingCreate)(E) { return keep(K_RING, calloc(1, sizeof(ring_t))); }
FN(void, HandSource, nativeRingDestroy)(E, jlong h) { lk(); free(h_take(h, K_RING)); ulk(); }

FN(jboolean, HandSource, nativeRingPush)(E, jlong h, jlong ts, jlong recv, jint w, jint hh, jint n, jfloatArray d) {
  int len = ALEN(d);
  if (n < 0 || n > 2 || len < n * 128) return 0;
  float v[256];
  if (n) (*env)->GetFloatArrayRegion(env, d, 0, n * 128, v);
  lk();
  ring_t *r = h_get(h, K_RING);
  if (r) {
    int i = (int)(r->pushed++ % RING);
    r->e[i].ts = ts; r->e[i].recv = recv; r->e[i].w = w; r->e[i].h = hh; r->e[i].n = n;
    memcpy(r->e[i].d, v, sizeof(float) * 128 * n);
  }
  ulk();
  return r != NULL;
}
