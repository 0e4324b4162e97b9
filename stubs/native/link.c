/* Stand-in for the app's native engine "arengine", which can't be had. This file: the glasses
 * links (GlassesLinkNative). It counts the bytes and records it is fed, keeps the first bytes,
 * hands readings to the glasses loop and sums it all up. It does not fuse or decode the IMU. */
#include "core.h"

typedef struct {
  int ncm, state;
  long long bytes, reads, records, frames, skipped, blocks, pending;
  unsigned char first[32];
  int firstLen, align, divisor, remainder, rxSize;
  char failure[200];
  jobject transport, rx;
} link_t;

static link_t *link_get(jlong h) {
  link_t *l = h_get(h, K_AIR);
  return l ? l : h_get(h, K_NCM);
}

static void keep_first(link_t *l, const unsigned char *b, int n) {
  if (l->firstLen || n <= 0) return;
  l->firstLen = n < 32 ? n : 32;
  memcpy(l->first, b, l->firstLen);
}

/* [0] readings, [1] records, [2] skipped, [3] bytes, [4] reads, [5] NTBs, [6] readings not yet
 * handed to the loop, [7] state (3 ready). */
static void put_stats(JNIEnv *env, jlongArray a, link_t *l) {
  jlong s[8] = {l->frames, l->records, l->skipped, l->bytes, l->reads, l->blocks, l->pending, l->state};
  int n = ALEN(a);
  if (n) (*env)->SetLongArrayRegion(env, a, 0, n < 8 ? n : 8, s);
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_works_ar_arengine_internal_glasses_GlassesLinkNative_##name

/* XREAL Air family (USB vendor 0x3318): the HID interface that carries the IMU, as the glasses'
 * own configuration descriptor lists it and as the open-source xrealAirLinuxDriver (device.h)
 * records it: Air 0x0424, Air 2 0x0428 and Air 2 Pro 0x0432 use interface 3, Air 2 Ultra 0x0426
 * interface 2. */
FN(jint, nativeAirImuInterface)(E, jint pid) {
  switch (pid) {
    case 0x0424: case 0x0428: case 0x0432: return 3;
    case 0x0426: return 2;
    default: return -1;
  }
}

FN(jlong, nativeCreateAir)(E) {
  link_t *l = calloc(1, sizeof *l);
  if (l) l->state = 3; /* a HID link is ready once it is open */
  return keep(K_AIR, l);
}

static uint32_t crc32_of(const unsigned char *p, size_t n) {
  uint32_t c = 0xffffffffu;
  while (n--) {
    c ^= *p++;
    for (int k = 0; k < 8; k++) c = c & 1 ? (c >> 1) ^ 0xedb88320u : c >> 1;
  }
  return ~c;
}

/* The IMU stream start command of the Air family, as xrealAirLinuxDriver (device_imu.c) sends it:
 * 0xAA, CRC-32 of what follows the CRC, length 18 (LE), timestamp 0 (8 bytes), message 0x0019
 * "start IMU data" (LE), 5 reserved bytes, then the payload 0x01. */
FN(jbyteArray, nativeAirStartCommand)(E) {
  unsigned char m[23] = {0xaa, 0, 0, 0, 0, 18, 0};
  m[15] = 0x19;
  m[22] = 0x01;
  uint32_t crc = crc32_of(m + 5, 18);
  for (int i = 0; i < 4; i++) m[1 + i] = (unsigned char)(crc >> (8 * i));
  jbyteArray r = (*env)->NewByteArray(env, sizeof m);
  if (r) (*env)->SetByteArrayRegion(env, r, 0, sizeof m, (const jbyte *)m);
  return r;
}

/* One HID report: an IMU reading starts with 0x01 0x02 (xrealAirLinuxDriver's report layout);
 * anything else is skipped. */
FN(void, nativeFeedAir)(E, jlong h, jlong loop, jbyteArray buf, jint len, jlong ts, jlongArray stats) {
  unsigned char b[1024];
  int n = ALEN(buf);
  if (len < n) n = len;
  if (n > (int)sizeof b) n = sizeof b;
  if (n > 0) (*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *)b);
  lk();
  link_t *l = h_get(h, K_AIR);
  if (l) {
    keep_first(l, b, n);
    l->reads++;
    l->records++;
    l->bytes += n > 0 ? n : 0;
    if (n >= 2 && b[0] == 0x01 && b[1] == 0x02) { l->frames++; loop_feed(loop, 1); }
    else l->skipped++;
    put_stats(env, stats, l);
  }
  ulk();
}

FN(jlong, nativeCreateOne)(E, jobject transport, jbyteArray rx, jbyteArray tx, jint align, jint divisor, jint rem, jint rxSize) {
  if (!transport || !rx) return 0;
  link_t *l = calloc(1, sizeof *l);
  if (!l) return 0;
  l->ncm = 1;
  l->state = 1;
  l->align = align; l->divisor = divisor; l->remainder = rem; l->rxSize = rxSize;
  l->transport = (*env)->NewGlobalRef(env, transport);
  l->rx = (*env)->NewGlobalRef(env, rx);
  return keep(K_NCM, l);
}

static unsigned le16(const unsigned char *p) { return p[0] | p[1] << 8; }

/* One NTB16 block (USB CDC NCM 1.0): the NTH16 header "NCMH", then the chain of NDP16 tables
 * "NCM0"/"NCM1" with their datagram index/length pairs. Each datagram is an Ethernet frame; IPv4
 * UDP frames are taken as readings of the glasses' service, the rest are skipped. */
static void parse_ntb(link_t *l, const unsigned char *b, int n) {
  if (n < 12 || memcmp(b, "NCMH", 4) || le16(b + 4) != 12) { l->skipped++; return; }
  l->blocks++;
  unsigned ndp = le16(b + 10);
  for (int guard = 0; ndp && ndp + 8 <= (unsigned)n && guard < 32; guard++) {
    const unsigned char *d = b + ndp;
    if (memcmp(d, "NCM", 3)) break;
    unsigned len = le16(d + 4);
    for (unsigned o = 8; o + 4 <= len && ndp + o + 4 <= (unsigned)n; o += 4) {
      unsigned at = le16(d + o), dl = le16(d + o + 2);
      if (!at || !dl) break;
      if (at + dl > (unsigned)n) { l->skipped++; continue; }
      l->records++;
      const unsigned char *e = b + at;
      if (dl >= 42 && e[12] == 0x08 && e[13] == 0x00 && (e[14] >> 4) == 4 && e[23] == 17) { l->frames++; l->pending++; }
      else l->skipped++;
    }
    ndp = le16(d + 6);
  }
  if (l->state < 3) l->state = 3;
}

/* 0 idle, 1 data, 5 failure (text from nativeFailure). */
FN(jint, nativePollOne)(E, jlong h, jint waitMs, jlongArray stats) {
  lk();
  link_t *l = h_get(h, K_NCM);
  jobject tr = l && l->transport ? (*env)->NewLocalRef(env, l->transport) : NULL, rx = l && l->rx ? (*env)->NewLocalRef(env, l->rx) : NULL;
  ulk();
  if (!tr || !rx) return 5;
  jmethodID recv = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, tr), "receive", "(I)I");
  int n = recv ? (*env)->CallIntMethod(env, tr, recv, waitMs) : -1;
  if (jfail(env)) n = -1;
  int cap = (*env)->GetArrayLength(env, rx);
  unsigned char *b = n > 0 ? malloc(n < cap ? n : cap) : NULL;
  if (n > cap) n = cap;
  if (b) (*env)->GetByteArrayRegion(env, rx, 0, n, (jbyte *)b);
  int code = n < 0 ? 5 : n > 0 ? 1 : 0;
  lk();
  if ((l = h_get(h, K_NCM))) {
    if (n < 0) snprintf(l->failure, sizeof l->failure, "the USB reads failed 3 times in a row after %lld bytes", l->bytes);
    if (b) {
      keep_first(l, b, n);
      l->reads++;
      l->bytes += n;
      if (l->state < 2) l->state = 2;
      parse_ntb(l, b, n);
    }
    put_stats(env, stats, l);
  }
  ulk();
  free(b);
  return code;
}

FN(jstring, nativeFailure)(E, jlong h) {
  char t[200] = "";
  lk();
  link_t *l = link_get(h);
  if (l) snprintf(t, sizeof t, "%s", l->failure);
  ulk();
  return jstr_new(env, t);
}

/* Hands the readings gathered since the last drain to the glasses loop. */
FN(void, nativeDrainOne)(E, jlong h, jlong loop) {
  lk();
  link_t *l = link_get(h);
  if (l && loop) { loop_feed(loop, l->pending); l->pending = 0; }
  ulk();
}

FN(void, nativeClose)(E, jlong h) {
  lk();
  link_t *l = link_get(h);
  jobject tr = NULL, rx = NULL;
  if (l) { tr = l->transport; rx = l->rx; l->transport = l->rx = NULL; l->state = 0; }
  ulk();
  if (tr) (*env)->DeleteGlobalRef(env, tr);
  if (rx) (*env)->DeleteGlobalRef(env, rx);
}

FN(void, nativeStats)(E, jlong h, jlongArray stats) {
  lk();
  link_t *l = link_get(h);
  if (l) put_stats(env, stats, l);
  ulk();
}

FN(jbyteArray, nativeFirstBytes)(E, jlong h) {
  unsigned char b[32];
  int n = 0;
  lk();
  link_t *l = link_get(h);
  if (l) { n = l->firstLen; memcpy(b, l->first, n); }
  ulk();
  jbyteArray r = (*env)->NewByteArray(env, n);
  if (r && n) (*env)->SetByteArrayRegion(env, r, 0, n, (const jbyte *)b);
  return r;
}

FN(jstring, nativeSummary)(E, jlong h) {
  char t[400] = "no link";
  lk();
  link_t *l = link_get(h);
  if (l && l->ncm)
    snprintf(t, sizeof t, "ncm (stand-in): %lld bytes in %lld reads, %lld NTBs, %lld datagrams, %lld readings, %lld skipped; out align %d divisor %d remainder %d, receive %d",
             l->bytes, l->reads, l->blocks, l->records, l->frames, l->skipped, l->align, l->divisor, l->remainder, l->rxSize);
  else if (l)
    snprintf(t, sizeof t, "air hid (stand-in): %lld bytes in %lld reports, %lld readings, %lld skipped", l->bytes, l->records, l->frames, l->skipped);
  ulk();
  return jstr_new(env, t);
}

FN(void, nativeDestroy)(E, jlong h) {
  Java_works_ar_arengine_internal_glasses_GlassesLinkNative_nativeClose(env, c, h);
  lk();
  link_t *l = h_take(h, K_AIR);
  if (!l) l = h_take(h, K_NCM);
  ulk();
  free(l);
}
