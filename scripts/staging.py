#!/usr/bin/env python3
"""Recomputes the staging list in pom.xml: the files of src/main/java that don't compile yet.

Run from the project root after `mvn -q -B generate-sources` (which unpacks the AARs and writes R).
It compiles Kotlin (K2JVMCompiler from the kotlin-maven-plugin's compiler) and Java (javac) over
everything not yet excluded, with stubs/java and the generated R, drops each file that has an
error, and repeats until both compile cleanly. The result is written between STAGING-BEGIN and
STAGING-END, one directory glob where no file under it compiles, grouped by part with the reason.
"""
import glob, os, re, shutil, subprocess, sys

ROOT = os.getcwd()
M2 = os.path.expanduser('~/.m2/repository')
OUT = os.path.join(ROOT, 'target', 'staging-check')

GROUPS = [
    ('com/talvetra/camerax/media', 'camera vendor pieces nothing reaches (xeengine cv/XEFace, GLTextureView, FastImageResourceInput, welnotec ApiBase)'),
    ('com/core', 'camera vendor pieces nothing reaches (xeengine cv/XEFace, GLTextureView, FastImageResourceInput, welnotec ApiBase)'),
    ('com/dorviria', 'camera vendor pieces nothing reaches (xeengine cv/XEFace, GLTextureView, FastImageResourceInput, welnotec ApiBase)'),
    ('com/welnotec', 'camera vendor pieces nothing reaches (xeengine cv/XEFace, GLTextureView, FastImageResourceInput, welnotec ApiBase)'),
    ('project/', 'camera vendor pieces nothing reaches (xeengine cv/XEFace, GLTextureView, FastImageResourceInput, welnotec ApiBase)'),
    ('com/talvetra/camerax', 'camera app part; 2018 Kotlin and its missing classes (androidx.work, foundation.task ...)'),
    ('com/talvetra/www', 'face scan and clustering; missing BaseScanController, AIDL naming, shared classes'),
    ('com/business/chat', 'chat over IM; missing com.talvetra.im client and chat glue'),
    ('com/talvetra/im', 'chat over IM; missing com.talvetra.im client and chat glue'),
    ('com/talvetra/momo', 'chat over IM; missing com.talvetra.im client and chat glue'),
    ('com/mm', 'chat over IM; missing com.talvetra.im client and chat glue'),
    ('com/business/push', 'chat over IM; missing com.talvetra.im client and chat glue'),
    ('com/business/drifting_bottle', 'universe and user screens; missing shared classes, R and bindings'),
    ('com/business/user', 'universe and user screens; missing shared classes, R and bindings'),
    ('com/zenmerex/PhotoX', 'PhotoX other-version copies (one copy of each class, the one the live code calls) and HomeAllHeadModel, which nothing creates'),
    ('', 'generated or copied library code nothing calls (Glide's generated API, a Glide transcoder copy, moment mediautils)'),
]


def run(cmd):
    return subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True)


def classpath():
    cp_file = os.path.join(ROOT, 'target', 'cp-compile.txt')
    run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
         '-Dmdep.outputFile=' + cp_file])
    android = glob.glob(M2 + '/org/robolectric/android-all/15-robolectric-14663667-2/*.jar')[0]
    return open(cp_file).read().strip() + ':' + android + ':' + os.path.join(ROOT, 'target', 'classes')


def kotlin_compiler():
    jars = [M2 + '/org/jetbrains/kotlin/%s/%s/%s-%s.jar' % (a, v, a, v) for a, v in
            (('kotlin-compiler-embeddable', '2.4.21'), ('kotlin-build-tools-api', '2.4.21'), ('kotlin-stdlib', '2.4.21'),
             ('kotlin-script-runtime', '2.4.21'), ('kotlin-reflect', '1.6.10'), ('kotlin-daemon-embeddable', '2.4.21'))]
    jars += glob.glob(M2 + '/org/jetbrains/intellij/deps/trove4j/*/*.jar')[:1]
    jars += glob.glob(M2 + '/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar')[:1]
    jars += glob.glob(M2 + '/org/jetbrains/annotations/13.0/*.jar')[:1]
    return ':'.join(jars)


def sources(d, ext):
    return sorted(os.path.relpath(p, ROOT) for p in glob.glob(os.path.join(ROOT, d, '**', '*' + ext), recursive=True))


def errors(text, ext):
    """Files named in the compiler's error lines (javac: 'path:line: error', kotlinc: 'e: file://path:line:col')."""
    bad = set()
    for line in text.splitlines():
        if line.startswith('e: ') or ': error' in line:
            m = re.search(r'(?:file://)?(\S+?\%s):\d+' % ext, line)
            if m:
                bad.add(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT))
    return bad


def compile_fixpoint():
    cp = classpath()
    kc = kotlin_compiler()
    java, kotlin = sources('src/main/java', '.java'), sources('src/main/java', '.kt')
    fixed = sources('stubs/java', '.java') + sources('stubs/java', '.kt') + sources('target/generated-sources/r', '.java')
    excluded = set()
    rerun_kotlin = True
    while True:
        kt = [f for f in kotlin if f not in excluded]
        jv = [f for f in java if f not in excluded]
        bad = set()
        if rerun_kotlin and (kt or [f for f in fixed if f.endswith('.kt')]):
            shutil.rmtree(OUT + '/kotlin', ignore_errors=True)
            os.makedirs(OUT + '/kotlin')
            open(OUT + '/kt-args', 'w').write('\n'.join(kt + jv + fixed))
            r = run(['java', '-Xmx3g', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-nowarn',
                     '-jvm-target', '17', '-no-stdlib', '-no-reflect', '-Xnullability-annotations=@android.annotation:warn',
                     '-cp', cp, '-d', OUT + '/kotlin', '@' + OUT + '/kt-args'])
            if r.returncode != 0:
                bad = errors(r.stdout + r.stderr, '.kt') & set(kt)
                if not bad:
                    sys.exit('kotlinc failed outside src/main/java:\n' + (r.stdout + r.stderr)[-4000:])
        if not bad:
            shutil.rmtree(OUT + '/java', ignore_errors=True)
            os.makedirs(OUT + '/java')
            open(OUT + '/java-args', 'w').write('\n'.join(jv + [f for f in fixed if f.endswith('.java')]))
            r = run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-proc:none', '-implicit:none', '-encoding', 'UTF-8',
                     '-d', OUT + '/java', '-cp', cp + ':' + OUT + '/kotlin', '@' + OUT + '/java-args'])
            if r.returncode != 0:
                bad = errors(r.stderr, '.java') & set(jv)
                if not bad:
                    sys.exit('javac failed outside src/main/java:\n' + r.stderr[-4000:])
            # Kotlin is compiled again only if a kept Kotlin file names a class just dropped
            names = set(os.path.basename(f)[:-5] for f in bad)
            word = re.compile(r'\b(%s)\b' % '|'.join(sorted(names))) if names else None
            rerun_kotlin = bool(word) and any(word.search(open(os.path.join(ROOT, f), encoding='utf-8', errors='replace').read()) for f in kt)
        else:
            rerun_kotlin = True
        print('kotlin %d, java %d, dropped %d' % (len(kt), len(jv), len(bad)), flush=True)
        if not bad:
            return excluded
        excluded |= bad


def write_pom(excluded):
    allf = sorted(os.path.relpath(p, ROOT) for p in glob.glob(ROOT + '/src/main/java/**/*', recursive=True) if os.path.isfile(p))
    rel = lambda f: f[len('src/main/java/'):]
    kept_dirs = set()
    for f in allf:
        if f not in excluded:
            d = os.path.dirname(rel(f))
            while d:
                kept_dirs.add(d); d = os.path.dirname(d)
    out = set()
    for f in excluded:
        parts = os.path.dirname(rel(f)).split('/')
        top = next(('/'.join(parts[:i]) for i in range(1, len(parts) + 1) if '/'.join(parts[:i]) not in kept_dirs), None)
        out.add(top + '/**' if top else rel(f))
    groups = {}
    for o in sorted(out):
        reason = next(r for p, r in GROUPS if o.startswith(p))
        groups.setdefault(reason, []).append(o)
    ind = ' ' * 40
    lines = []
    for _, reason in GROUPS:
        if reason in groups:
            lines.append('%s<!-- %s -->' % (ind, reason))
            lines += ['%s<exclude name="%s"/>' % (ind, o) for o in groups.pop(reason)]
    pom = open(ROOT + '/pom.xml').read()
    a = pom.index('<!--STAGING-BEGIN-->') + len('<!--STAGING-BEGIN-->')
    b = pom.index(ind + '<!--STAGING-END-->')
    open(ROOT + '/pom.xml', 'w').write(pom[:a] + '\n' + '\n'.join(lines) + '\n' + pom[b:])
    print('%d files kept out, %d staging entries' % (len(excluded), len(out)))


if __name__ == '__main__':
    write_pom(compile_fixpoint())
