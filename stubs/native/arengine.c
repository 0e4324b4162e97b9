/* Stand-in for the app's native engine "arengine", which can't be had: plain C that keeps and
 * reports what the Java side gives it, so that the Java code runs. This file: handles, text and
 * JSON helpers, project loading, and the ArEngine object's own natives (version, physics smoke). */
#include "core.h"
#include <stdarg.h>
#include <math.h>
#include <pthread.h>
#include <time.h>

static pthread_mutex_t G = PTHREAD_MUTEX_INITIALIZER;
void lk(void) { pthread_mutex_lock(&G); }
void ulk(void) { pthread_mutex_unlock(&G); }

#define NSLOT 1024
static struct { int kind; unsigned gen; void *p; } T[NSLOT];

/* Each create keeps its state in a slot; the handle joins the slot's number and use count. */
jlong keep(int kind, void *p) {
  jlong h = 0;
  lk();
  for (int i = 1; p && !h && i < NSLOT; i++)
    if (!T[i].p) {
      T[i].kind = kind;
      T[i].p = p;
      h = ((jlong)++T[i].gen << 16) | i;
    }
  ulk();
  if (!h) free(p);
  return h;
}

void *h_get(jlong h, int kind) {
  int i = (int)(h & 0xffff);
  if (h <= 0 || i <= 0 || i >= NSLOT || !T[i].p || T[i].kind != kind || (jlong)T[i].gen != (h >> 16)) return NULL;
  return T[i].p;
}

void *h_take(jlong h, int kind) {
  void *p = h_get(h, kind);
  if (p) T[h & 0xffff].p = NULL;
  return p;
}

double now_s(void) {
  struct timespec t;
  clock_gettime(CLOCK_MONOTONIC, &t);
  return t.tv_sec + t.tv_nsec * 1e-9;
}

void sb_put(sb_t *b, const char *s, size_t n) {
  if (b->n + n + 1 > b->cap) {
    size_t c = b->cap ? b->cap : 256;
    while (c < b->n + n + 1) c *= 2;
    char *q = realloc(b->s, c);
    if (!q) return;
    b->s = q;
    b->cap = c;
  }
  memcpy(b->s + b->n, s, n);
  b->n += n;
  b->s[b->n] = 0;
}

void sb_f(sb_t *b, const char *fmt, ...) {
  char tmp[1024];
  va_list a;
  va_start(a, fmt);
  int n = vsnprintf(tmp, sizeof tmp, fmt, a);
  va_end(a);
  if (n > 0) sb_put(b, tmp, n < (int)sizeof tmp ? (size_t)n : sizeof tmp - 1);
}

void sb_q(sb_t *b, const char *s) {
  sb_put(b, "\"", 1);
  for (; *s; s++) {
    unsigned char c = (unsigned char)*s;
    if (c == '"' || c == '\\') { char e[2] = {'\\', (char)c}; sb_put(b, e, 2); }
    else if (c < 0x20) sb_f(b, "\\u%04x", c);
    else sb_put(b, s, 1);
  }
  sb_put(b, "\"", 1);
}

/* ---- JSON: just enough to walk a document without building it ---- */
const char *jws(const char *p, const char *e) {
  while (p && p < e && (*p == ' ' || *p == '\n' || *p == '\r' || *p == '\t')) p++;
  return p;
}

/* Skips one value; strings may hold brackets, so containers are scanned with their nesting. */
const char *jskip(const char *p, const char *e) {
  p = jws(p, e);
  if (!p || p >= e) return NULL;
  if (*p == '"') {
    for (p++; p < e; p++) {
      if (*p == '\\') p++;
      else if (*p == '"') return p + 1;
    }
    return NULL;
  }
  if (*p == '{' || *p == '[') {
    int depth = 0;
    for (; p < e; p++) {
      if (*p == '"') {
        p = jskip(p, e);
        if (!p) return NULL;
        p--;
      } else if (*p == '{' || *p == '[') depth++;
      else if (*p == '}' || *p == ']') {
        if (--depth == 0) return p + 1;
      }
    }
    return NULL;
  }
  const char *s = p;
  while (p < e && !strchr(",}] \n\r\t", *p)) p++;
  return p > s ? p : NULL;
}

const char *jkey(const char *obj, const char *e, const char *key) {
  obj = jws(obj, e);
  if (!obj || obj >= e || *obj != '{') return NULL;
  size_t kl = strlen(key);
  const char *p = jws(obj + 1, e);
  while (p && p < e && *p == '"') {
    const char *k = p + 1, *ke = jskip(p, e);
    if (!ke) return NULL;
    p = jws(ke, e);
    if (!p || p >= e || *p != ':') return NULL;
    const char *v = jws(p + 1, e);
    if ((size_t)(ke - 1 - k) == kl && !memcmp(k, key, kl)) return v;
    p = jws(jskip(v, e), e);
    if (!p || p >= e || *p != ',') return NULL;
    p = jws(p + 1, e);
  }
  return NULL;
}

const char *jfirst(const char *arr, const char *e) {
  arr = jws(arr, e);
  if (!arr || arr >= e || *arr != '[') return NULL;
  const char *p = jws(arr + 1, e);
  return p && p < e && *p != ']' ? p : NULL;
}

const char *jnext(const char *item, const char *e) {
  const char *p = jws(jskip(item, e), e);
  return p && p < e && *p == ',' ? jws(p + 1, e) : NULL;
}

int jstr(const char *v, const char *e, char *out, size_t n) {
  v = jws(v, e);
  if (!v || v >= e || *v != '"' || !n) return 0;
  const char *end = jskip(v, e);
  if (!end) return 0;
  size_t o = 0;
  for (const char *p = v + 1; p < end - 1 && o + 1 < n; p++) {
    char c = *p;
    if (c == '\\' && p + 1 < end - 1) {
      c = *++p;
      if (c == 'n') c = '\n';
      else if (c == 't') c = '\t';
      else if (c == 'u') { c = '?'; p += 4; }
    }
    out[o++] = c;
  }
  out[o] = 0;
  return 1;
}

int jnum(const char *v, const char *e, double *out) {
  v = jws(v, e);
  if (!v || v >= e || !(*v == '-' || (*v >= '0' && *v <= '9'))) return 0;
  char tmp[64];
  size_t n = 0;
  while (v + n < e && n < sizeof tmp - 1 && strchr("+-.eE0123456789", v[n])) n++;
  memcpy(tmp, v, n);
  tmp[n] = 0;
  *out = strtod(tmp, NULL);
  return 1;
}

int jbool(const char *v, const char *e, int dflt) {
  v = jws(v, e);
  if (!v || v + 4 > e) return dflt;
  if (!strncmp(v, "true", 4)) return 1;
  if (v + 5 <= e && !strncmp(v, "false", 5)) return 0;
  return dflt;
}

char *read_file(const char *path, size_t max, size_t *len) {
  FILE *f = fopen(path, "rb");
  if (!f) return NULL;
  sb_t b = {0};
  char buf[8192];
  size_t n;
  while ((n = fread(buf, 1, sizeof buf, f)) > 0 && b.n <= max) sb_put(&b, buf, n);
  int bad = ferror(f) || b.n > max;
  fclose(f);
  if (bad) { free(b.s); return NULL; }
  if (!b.s) sb_put(&b, "", 0);
  if (len) *len = b.n;
  return b.s;
}

jstring jstr_new(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

void jcopy(JNIEnv *env, jstring s, char *out, size_t n) {
  out[0] = 0;
  if (!s) return;
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  if (!c) return;
  snprintf(out, n, "%s", c);
  (*env)->ReleaseStringUTFChars(env, s, c);
}

unsigned char *dbuf(JNIEnv *env, jobject b, jlong *cap) {
  unsigned char *p = b ? (*env)->GetDirectBufferAddress(env, b) : NULL;
  *cap = p ? (*env)->GetDirectBufferCapacity(env, b) : 0;
  return p;
}

int jfail(JNIEnv *env) {
  if (!(*env)->ExceptionCheck(env)) return 0;
  (*env)->ExceptionClear(env);
  return 1;
}

void bitmap_size(JNIEnv *env, jobject bmp, int *w, int *h) {
  *w = *h = 0;
  if (!bmp) return;
  jclass c = (*env)->GetObjectClass(env, bmp);
  jmethodID gw = (*env)->GetMethodID(env, c, "getWidth", "()I"), gh = (*env)->GetMethodID(env, c, "getHeight", "()I");
  if (gw && gh) {
    *w = (*env)->CallIntMethod(env, bmp, gw);
    *h = (*env)->CallIntMethod(env, bmp, gh);
  }
  if (jfail(env)) *w = *h = 0;
}

/* ---- projects ---- */
static int image_kind(const char *path) {
  unsigned char m[12] = {0};
  FILE *f = fopen(path, "rb");
  if (!f) return -1;
  size_t n = fread(m, 1, sizeof m, f);
  fclose(f);
  if (n >= 8 && !memcmp(m, "\x89PNG\r\n\x1a\n", 8)) return 1;
  if (n >= 3 && m[0] == 0xff && m[1] == 0xd8 && m[2] == 0xff) return 2;
  if (n >= 12 && !memcmp(m, "RIFF", 4) && !memcmp(m + 8, "WEBP", 4)) return 3;
  return 0;
}

/* Reads <dir>/project.json: its top-level "hud" array (as text, found by a bracket-balanced scan)
 * and its top-level "target", the start picture's path inside the folder. */
void proj_load(proj_t *p) {
  char path[1400];
  size_t len = 0;
  snprintf(path, sizeof path, "%s/project.json", p->dir);
  free(p->hud);
  p->hud = NULL;
  p->target[0] = p->picture[0] = 0;
  p->failed = p->unreadable = 0;
  p->err[0] = 0;
  char *doc = read_file(path, 64u << 20, &len);
  const char *e = doc + len, *top = doc ? jws(doc, e) : NULL;
  if (top && top + 3 <= e && !memcmp(top, "\xef\xbb\xbf", 3)) top = jws(top + 3, e);
  if (!doc) snprintf(p->err, sizeof p->err, "%s could not be read", path);
  else if (!top || top >= e || *top != '{' || !jskip(top, e)) snprintf(p->err, sizeof p->err, "%s is not a JSON object", path);
  if (p->err[0]) {
    p->failed = p->unreadable = 1;
    free(doc);
    return;
  }
  const char *h = jkey(top, e, "hud"), *he = h && *h == '[' ? jskip(h, e) : NULL;
  sb_t b = {0};
  if (he) sb_put(&b, h, he - h);
  else sb_put(&b, "[]", 2);
  p->hud = b.s;
  char t[256];
  if (jstr(jkey(top, e, "target"), e, t, sizeof t) && t[0]) {
    snprintf(p->target, sizeof p->target, "%s", t);
    snprintf(path, sizeof path, "%s/%s", p->dir, t);
    int k = image_kind(path);
    if (k > 0) snprintf(p->picture, sizeof p->picture, "%s", path);
    char note[400];
    snprintf(note, sizeof note, "picture %s: unreadable (%s)", t, k < 0 ? "the file is missing" : "not a PNG, JPEG or WebP picture");
    sb_t n = {0};
    sb_put(&n, "[", 1);
    if (k <= 0) sb_q(&n, note);
    sb_put(&n, "]", 1);
    snprintf(p->notes, sizeof p->notes, "%s", n.s);
    free(n.s);
  } else snprintf(p->notes, sizeof p->notes, "[]");
  p->hudRev++;
  p->notesRev++;
  free(doc);
}

int proj_open(JNIEnv *env, proj_t *p, jstring dir, jobject host) {
  if (!dir) return 0;
  jcopy(env, dir, p->dir, sizeof p->dir);
  p->scale = 1.0;
  p->host = host ? (*env)->NewGlobalRef(env, host) : NULL;
  proj_load(p);
  return 1;
}

void proj_free(JNIEnv *env, proj_t *p) {
  if (p->host) (*env)->DeleteGlobalRef(env, p->host);
  free(p->hud);
  free(p);
}

/* ---- ArEngine (instance natives on the Kotlin object) ---- */
JNIEXPORT jstring JNICALL Java_works_ar_arengine_ArEngine_nativeVersion(JNIEnv *env, jobject self) {
  return jstr_new(env, "arengine " STANDIN_VERSION " (C stand-in for the native engine, no tracking or rendering)");
}

JNIEXPORT jstring JNICALL Java_works_ar_arengine_ArEngine_nativePhysicsVersion(JNIEnv *env, jobject self) {
  return jstr_new(env, "stand-in physics " STANDIN_VERSION ": one sphere on a plane, semi-implicit Euler, 240 Hz");
}

#define SMOKE_RADIUS 0.05
#define SMOKE_G 9.81
#define SMOKE_K 20000.0 /* contact stiffness, N/m, for a 1 kg sphere */

/* Drops a 1 kg sphere from 1 m onto the plane y = 0 under gravity, contact being a damped spring,
 * at a fixed 240 Hz step until it has been still for half a second; returns its centre's height. */
JNIEXPORT jfloat JNICALL Java_works_ar_arengine_ArEngine_nativePhysicsSmoke(JNIEnv *env, jobject self) {
  double y = 1.0, v = 0.0, dt = 1.0 / 240, damp = sqrt(SMOKE_K); /* half critical damping */
  for (int step = 0, still = 0; step < 240 * 60 && still < 120; step++) {
    double pen = SMOKE_RADIUS - y;
    v += (-SMOKE_G + (pen > 0 ? SMOKE_K * pen - damp * v : 0)) * dt;
    y += v * dt;
    still = fabs(v) < 1e-4 ? still + 1 : 0;
  }
  return (jfloat)y;
}

/* At rest the centre sits one radius above the plane; a tenth of the radius is allowed for the
 * contact's give. */
JNIEXPORT void JNICALL Java_works_ar_arengine_ArEngine_nativePhysicsSmokeExpected(JNIEnv *env, jobject self, jfloatArray out) {
  jfloat v[2] = {(jfloat)SMOKE_RADIUS, (jfloat)(SMOKE_RADIUS * 0.1)};
  if (out && (*env)->GetArrayLength(env, out) >= 2) (*env)->SetFloatArrayRegion(env, out, 0, 2, v);
}
