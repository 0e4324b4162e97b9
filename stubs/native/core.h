/* Stand-in for the app's native engine "arengine", which can't be had: plain C that keeps and
 * reports what the Java side gives it, so that the Java code runs. Shared declarations. */
#ifndef ARENGINE_CORE_H
#define ARENGINE_CORE_H
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define STANDIN_VERSION "0.1-stand-in"

enum { K_SESSION = 1, K_VIEW, K_IMU, K_RING, K_PLAYER, K_XR, K_GLASSES, K_AIR, K_NCM };

#define E JNIEnv *env, jclass c
#define ALEN(a) ((a) ? (*env)->GetArrayLength(env, (a)) : 0)
#define LOCKED(T, K, h, fail) T *p; lk(); if (!(p = h_get(h, K))) { ulk(); return fail; }
/* A void call that changes the object behind the handle under the lock. */
#define UNPAREN(...) __VA_ARGS__
#define SET(F, T, K, args, body) F(E, jlong h UNPAREN args) { LOCKED(T, K, h, ) body; ulk(); }

/* Handles: one table, one lock held for every call into the stand-in. */
void lk(void);
void ulk(void);
jlong keep(int kind, void *p);
void *h_get(jlong h, int kind);
void *h_take(jlong h, int kind);
double now_s(void);

/* Growing text. */
typedef struct { char *s; size_t n, cap; } sb_t;
void sb_put(sb_t *b, const char *s, size_t n);
void sb_f(sb_t *b, const char *fmt, ...);
void sb_q(sb_t *b, const char *s); /* JSON string literal */

/* JSON reading over [p, e). */
const char *jws(const char *p, const char *e);
const char *jskip(const char *p, const char *e);
const char *jkey(const char *obj, const char *e, const char *key);
const char *jfirst(const char *arr, const char *e);
const char *jnext(const char *item, const char *e);
int jstr(const char *v, const char *e, char *out, size_t n);
int jnum(const char *v, const char *e, double *out);
int jbool(const char *v, const char *e, int dflt);

char *read_file(const char *path, size_t max, size_t *len);
jstring jstr_new(JNIEnv *env, const char *s);
void jcopy(JNIEnv *env, jstring s, char *out, size_t n);
void bitmap_size(JNIEnv *env, jobject bmp, int *w, int *h);
unsigned char *dbuf(JNIEnv *env, jobject b, jlong *cap); /* a direct buffer's bytes, NULL if none */
int jfail(JNIEnv *env); /* clears a pending Java exception; 1 when there was one */

/* A loaded project: what the player, the XR player and the glasses loop share. */
typedef struct {
  char dir[1024], err[1500], target[256], picture[1400], notes[900], hudTap[128];
  char *hud;
  int failed, unreadable, hudRev, notesRev, placed, replaced, holding;
  long taps, holds, hudTaps, selects, restarts, replaces, bitmaps;
  float tapX, tapY, holdX, holdY, placeX, placeY;
  int bmpW, bmpH;
  double scale;
  jobject host;
} proj_t;

int proj_open(JNIEnv *env, proj_t *p, jstring dir, jobject host);
void proj_load(proj_t *p);
void proj_free(JNIEnv *env, proj_t *p);

/* What a session tells the player and the view. */
typedef struct {
  long frames, taps, handPushes, imuSamples;
  int lastHands, started, tw, th;
  double lastFrameAt, intervalMs, lastTapX, lastTapY, updateMs;
  jlong lastTs;
  float hands[256];
} session_facts;
int session_facts_of(jlong session, session_facts *out);
/* A view's frames drawn a second, its display's refresh rate (Hz) and its session; 0 when no such view. */
int view_rates(jlong view, double *fps, double *hz, jlong *session);
void loop_feed(jlong loop, long samples);
#endif
