#!/usr/bin/env python3
"""Developer tool: writes build/pending.txt, the sources under src/main/java that don't compile yet.

Compiles the tree (Kotlin first, then Java), drops each file that has an error and tries again until the
rest compiles; the build (pom.xml) leaves the listed files out. Run it before each commit."""
import glob, os, re, shutil, subprocess, sys, tempfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
m2 = os.path.expanduser('~/.m2/repository')
jar = lambda g, a, v: '%s/%s/%s/%s/%s-%s.jar' % (m2, g.replace('.', '/'), a, v, a, v)
cp = ':'.join([jar('org.robolectric', 'android-all', '15-robolectric-14663667-2'),
               jar('org.jetbrains.kotlin', 'kotlin-stdlib', '2.1.0'), jar('androidx.annotation', 'annotation-jvm', '1.8.1')])
kcp = ':'.join([jar('org.jetbrains.kotlin', 'kotlin-compiler', '2.1.0'), jar('org.jetbrains.kotlin', 'kotlin-stdlib', '2.1.0'),
                jar('org.jetbrains.kotlin', 'kotlin-script-runtime', '2.1.0'), jar('org.jetbrains.kotlin', 'kotlin-reflect', '1.6.10'),
                jar('org.jetbrains.intellij.deps', 'trove4j', '1.0.20200330'), jar('org.jetbrains', 'annotations', '13.0'),
                jar('org.jetbrains.kotlinx', 'kotlinx-coroutines-core-jvm', '1.6.4'), jar('org.jetbrains.kotlin', 'kotlin-daemon-embeddable', '2.1.0')])
extra = glob.glob('stubs/java/**/*.java', recursive=True) + glob.glob('target/generated-sources/r/**/*.java', recursive=True)
files = sorted(os.path.relpath(os.path.join(d, f), 'src/main/java') for d, _, fs in os.walk('src/main/java') for f in fs
               if f.endswith(('.java', '.kt')))
keep = set(files)
err = re.compile(r'^(?:e: )?(?:file://)?(?:%s/)?(src/main/java/[^:]+?\.(?:java|kt)):\d+' % re.escape(top), re.M)
work = tempfile.mkdtemp()
while True:
    src = ['src/main/java/' + f for f in sorted(keep)]
    kt = [f for f in src if f.endswith('.kt')]
    java = [f for f in src if f.endswith('.java')] + extra
    out = os.path.join(work, 'kt')
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    bad = set()
    if kt:
        r = subprocess.run(['java', '-Xmx3g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
                            '-jvm-target', '17', '-cp', cp, '-d', out] + kt + java, capture_output=True, text=True)
        bad = {m.group(1) for m in err.finditer(r.stdout + r.stderr)} if r.returncode else set()
        if r.returncode and not bad:
            sys.exit('kotlinc failed without a file error:\n' + (r.stdout + r.stderr)[-3000:])
    if not bad:
        cls = os.path.join(work, 'classes')
        shutil.rmtree(cls, ignore_errors=True); os.makedirs(cls)
        with open(os.path.join(work, 'src.txt'), 'w') as f:
            f.write('\n'.join(java))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-d', cls,
                            '-cp', cp + ':' + out, '@' + os.path.join(work, 'src.txt')], capture_output=True, text=True)
        bad = {m.group(1) for m in err.finditer(r.stdout + r.stderr)} if r.returncode else set()
        if r.returncode and not bad:
            sys.exit('javac failed without a src/main/java error:\n' + (r.stdout + r.stderr)[-3000:])
    bad = {b[len('src/main/java/'):] for b in bad}
    if not bad:
        break
    keep -= bad
    print('left out %d more, %d compile so far' % (len(bad), len(keep)), flush=True)
pending = sorted(set(files) - keep)
with open('build/pending.txt', 'w') as f:
    f.write(''.join(p + '\n' for p in pending))
print('build/pending.txt: %d of %d files left out' % (len(pending), len(files)))
