/*
 * Builds what the JVM-side Android build needs from the AARs and the app sources, in one pass of
 * main. Main turns its key=value arguments into the static paths that every helper reads, so no
 * helper can run before it. It then compares a fingerprint of the inputs with the stamp file and
 * stops early, or rebuilds in order: unpack, rewrite resource XML, merge manifest and assets,
 * supplement the framework, aapt, R classes. Each step reads the files the one before wrote under
 * target. The stamp is written only after javac of the R classes succeeds, so a run that fails
 * anywhere is repeated next time.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * The Android step of the Maven build, run by exec-maven-plugin with the JDK's source launcher:
 *
 * <pre>java tools/AndroidResources.java basedir=... target=... androidAll=... [aapt=aapt] [frameworkRes=...]</pre>
 *
 * <ol>
 *   <li>for every AAR that maven-dependency-plugin copied to target/aars: unpack classes.jar and
 *       libs/*.jar into target/classes (so kotlinc, javac and surefire see them), unpack res/,
 *       assets/ and AndroidManifest.xml into target/aar/NAME/;
 *   <li>rewrite the AAR resources that Debian's aapt (v1, Android 10) cannot read: {@code <macro>}
 *       (expanded in place), {@code <id name=.../>}, format= on android: attrs in
 *       declare-styleable;
 *   <li>framework resources newer than API 29 (android:lStar, @android:color/system_*): build a
 *       small supplement package "android" with their real ids, read from android.R in the
 *       android-all jar, and pass it to aapt as a second -I beside framework-res.apk;
 *   <li>merge the AARs' manifest entries into the app manifest (target/AndroidManifest.xml);
 *   <li>run aapt: R.java for the app package and for every AAR package
 *       (target/generated-sources/aapt) and the binary resources target/resources.ap_ for
 *       Robolectric.
 * </ol>
 *
 * Skips all work when its inputs have not changed since the last run.
 */
public class AndroidResources {
  /**
   * Takes the first package="..." in a manifest; packageOf returns null when there is none, which
   * leaves an AAR's pkg null and its R class out.
   */
  static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

  /**
   * Set once in main and shared by the helpers: Aar.unpack writes into classes,
   * frameworkSupplement reads mergedManifest, aapt, frameworkRes, androidAll and target, and
   * writeR writes under gen.
   */
  static Path base, target, classes, work, gen, apk, mergedManifest, mergedAssets;
  static String aapt;
  static Path frameworkRes, androidAll;

  public static void main(String[] args) throws Exception {
    Map<String, String> opt = new LinkedHashMap<>();
    // Each argument is split at its first '=', so "target=/a=b" gives key target and value "/a=b";
    // an argument without '=' makes substring throw, and a repeated key keeps its last value.
    for (String a : args) {
      int i = a.indexOf('=');
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath();
    target = Paths.get(opt.getOrDefault("target", base.resolve("target").toString())).toAbsolutePath();
    aapt = opt.getOrDefault("aapt", "aapt");
    frameworkRes =
        Paths.get(opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"));
    // Optional: it is only needed when frameworkSupplement finds resources that framework-res.apk
    // lacks, and it is an error there if absent.
    androidAll = opt.containsKey("androidAll") ? Paths.get(opt.get("androidAll")) : null;
    Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res"));
    Path appAssets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
    Path aars = target.resolve("aars");
    classes = target.resolve("classes");
    work = target.resolve("aar");
    gen = target.resolve("generated-sources/r");
    apk = target.resolve("resources.ap_");
    mergedManifest = target.resolve("AndroidManifest.xml");
    mergedAssets = target.resolve("merged-assets");

    // The stamp covers the AARs, the manifest, every res and assets file and this script by path,
    // size and modification time; extraPackages is appended because it changes the R classes
    // without changing any file.
    List<Path> aarFiles = list(aars, p -> p.toString().endsWith(".aar"));
    String stamp = fingerprint(aarFiles, manifest, appRes, appAssets, Paths.get(opt.getOrDefault("self", "")))
        + opt.getOrDefault("extraPackages", "");
    Path stampFile = target.resolve("android-resources.stamp");
    // The marker file in target/classes is checked too, so after target/classes alone is wiped the
    // AAR classes are extracted again even though the stamp matches.
    if (Files.exists(stampFile) && Files.exists(apk) && Files.exists(classes.resolve(".aar-classes"))
        && Files.readString(stampFile).equals(stamp)) {
      System.out.println("[android] resources up to date");
      return;
    }
    long t0 = System.currentTimeMillis();
    // Earlier unpacks, R sources and merged assets are removed so files of an AAR no longer
    // present do not survive; target/classes is only added to, never cleared here.
    deleteTree(work);
    deleteTree(gen);
    deleteTree(mergedAssets);
    Files.createDirectories(classes);
    Files.createDirectories(gen);

    // 1. unpack the AARs
    List<Aar> libs = new ArrayList<>();
    int classCount = 0;
    for (Path f : aarFiles) {
      // Each AAR unpacks to target/aar under its file name without ".aar", e.g. core-1.9.0.aar to
      // target/aar/core-1.9.0.
      Aar aar = new Aar(f, work.resolve(f.getFileName().toString().replaceFirst("\\.aar$", "")));
      classCount += aar.unpack();
      libs.add(aar);
    }
    // Written only after every AAR unpacked without error; the up-to-date check looks for it.
    Files.writeString(classes.resolve(".aar-classes"), "classes of " + libs.size() + " AARs\n");

    // 2. rewrite what aapt v1 cannot read
    Map<String, String> macros = new TreeMap<>();
    // All macros are collected before any file is rewritten, since a resource in one AAR may use a
    // macro another AAR defines; a name defined twice keeps the definition read last, in sorted
    // AAR order.
    for (Aar aar : libs) collectMacros(aar.res, macros);
    for (Aar aar : libs) sanitize(aar.res, macros);

    // 3. merged manifest and assets
    mergeManifest(manifest, libs);
    Files.createDirectories(mergedAssets);
    // AAR assets are copied first and the app's last, each overwriting, so on the same relative
    // path the app's file wins, and among AARs the one later in sorted order.
    for (Aar aar : libs) copyTree(aar.dir.resolve("assets"), mergedAssets);
    copyTree(appAssets, mergedAssets);

    // 4. framework resources newer than framework-res.apk
    List<Path> resDirs = new ArrayList<>();
    // The app's res comes first in resDirs and so first among aapt's -S options; AARs without any
    // resource file are left out.
    if (Files.isDirectory(appRes)) resDirs.add(appRes);
    // Read from the merged manifest, whose package attribute mergeManifest leaves as the app has
    // it.
    String appPackage = packageOf(Files.readString(mergedManifest));
    for (Aar aar : libs) {
      if (aar.hasRes()) resDirs.add(aar.res);
    }
    // Null when framework-res.apk already has every android: resource used, and then no second -I
    // is passed.
    Path supplement = frameworkSupplement(resDirs);

    // 5. aapt: binary resources for Robolectric and R.txt (the final ids)
    Path aaptOut = target.resolve("aapt");
    deleteTree(aaptOut);
    Files.createDirectories(aaptOut);
    // -m makes aapt put R.java under package folders in -J, -f overwrites the output, and
    // --output-text-symbols writes R.txt into aaptOut, which step 6 reads.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", mergedManifest.toString(), "-I", frameworkRes.toString()));
    if (supplement != null) cmd.addAll(List.of("-I", supplement.toString()));
    for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
    // -A only when the merged assets hold at least one file, since list returns regular files
    // only.
    if (!list(mergedAssets, p -> true).isEmpty()) cmd.addAll(List.of("-A", mergedAssets.toString()));
    cmd.addAll(List.of("-J", aaptOut.toString(), "--output-text-symbols", aaptOut.toString(), "-F", apk.toString()));
    // The exact command line is kept in target/aapt-command.txt; nothing in this code reads it
    // back.
    Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    run(cmd, "aapt package");

    // 6. R classes: the app package gets every symbol, each AAR package the symbols of its R.txt
    //    (what AGP does), all with the final ids; compiled here into target/classes
    Map<String, Map<String, String[]>> rClasses = new TreeMap<>();
    Map<String, String[]> all = readRTxt(aaptOut.resolve("R.txt"));
    rClasses.put(appPackage, all);
    // the app's other R packages, which have no source of their own, share the app's table
    for (String pkg : opt.getOrDefault("extraPackages", "").split(",")) {
      if (!pkg.isBlank()) rClasses.put(pkg.trim(), all);
    }
    int missing = 0;
    // Each AAR package gets only the symbols its own R.txt names, with the value from aapt's final
    // table; a symbol the final table lacks is counted and skipped. Two AARs with one package
    // share one map, and an AAR whose package is the app's writes the app's own values back into
    // the full table unchanged.
    for (Aar aar : libs) {
      Path rtxt = aar.dir.resolve("R.txt");
      if (aar.pkg == null || !Files.exists(rtxt)) continue;
      Map<String, String[]> own = rClasses.computeIfAbsent(aar.pkg, k -> new TreeMap<>());
      for (String key : readRTxt(rtxt).keySet()) {
        String[] v = all.get(key);
        if (v == null) missing++;
        else own.put(key, v);
      }
    }
    // A package whose symbols were all missing ends with an empty map and gets no R class; this
    // also drops the app package if aapt's R.txt was empty.
    rClasses.values().removeIf(Map::isEmpty);
    List<Path> sources = new ArrayList<>();
    for (Map.Entry<String, Map<String, String[]>> e : rClasses.entrySet()) {
      sources.add(writeR(e.getKey(), e.getValue()));
    }
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    // The R sources compile straight into target/classes next to the unpacked AAR classes;
    // -implicit:none keeps javac from writing class files for other sources it reads, and
    // --release defaults to 8.
    List<String> jargs = new ArrayList<>(List.of("-d", classes.toString(), "-g:none", "-nowarn", "-proc:none",
        "-implicit:none", "--release", opt.getOrDefault("release", "8")));
    for (Path s : sources) jargs.add(s.toString());
    // The null arguments make javac use the standard streams; a non-zero result means some R
    // source failed to compile.
    if (javac.run(null, null, null, jargs.toArray(new String[0])) != 0) throw new IllegalStateException("javac of R failed");
    // Written last, so an exception anywhere above leaves the old stamp or none, and the next run
    // rebuilds.
    Files.writeString(stampFile, stamp);
    System.out.printf("[android] %d AARs (%d classes unpacked), %d res dirs, R classes for %d packages%s, %s, in %d ms%n",
        libs.size(), classCount, resDirs.size(), rClasses.size(),
        missing > 0 ? " (" + missing + " R.txt symbols of AARs not in the final table, left out)" : "",
        target.relativize(apk), System.currentTimeMillis() - t0);
  }

  /** One AAR, unpacked. */
  static class Aar {
    /**
     * res is always dir/res, even for an AAR without a res folder; pkg stays null until unpack,
     * and after it when the AAR has no manifest or no package attribute.
     */
    final Path file, dir, res;
    String pkg;

    Aar(Path file, Path dir) {
      this.file = file;
      this.dir = dir;
      this.res = dir.resolve("res");
    }

    /**
     * Jars inside the AAR are extracted into the shared target/classes, so a class in two AARs
     * ends as whichever was written last. res/, assets/, the manifest and R.txt are copied under
     * dir, and any other entry is ignored. Returns the number of .class files extracted, e.g. a
     * classes.jar with 120 classes plus libs/x.jar with 30 gives 150.
     */
    int unpack() throws IOException {
      int n = 0;
      try (ZipFile zip = new ZipFile(file.toFile())) {
        for (ZipEntry e : zip.stream().collect(Collectors.toList())) {
          String name = e.getName();
          if (e.isDirectory()) continue;
          if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
            try (InputStream in = zip.getInputStream(e)) {
              n += extractJar(in, classes);
            }
          } else if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("AndroidManifest.xml")
              || name.equals("R.txt")) {
            // safeResolve refuses an entry name that would land outside dir, such as one climbing
            // out with "..".
            Path out = safeResolve(dir, name);
            Files.createDirectories(out.getParent());
            try (InputStream in = zip.getInputStream(e)) {
              Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
      Path m = dir.resolve("AndroidManifest.xml");
      // The package is read after the loop, since the manifest may come anywhere in the archive.
      if (Files.exists(m)) pkg = packageOf(Files.readString(m));
      return n;
    }

    boolean hasRes() throws IOException {
      // An AAR with no res folder, or an empty one, counts as having no resources and is not given
      // to aapt.
      return !list(res, p -> Files.isRegularFile(p)).isEmpty();
    }
  }

  /**
   * Reads a nested jar entry by entry straight from the stream, without a temporary file; the
   * caller owns and closes in.
   */
  static int extractJar(InputStream in, Path dest) throws IOException {
    int n = 0;
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String name = e.getName();
      // The jar manifest, module-info.class at any depth and signature files are skipped, so the
      // many jars unpacked into one folder never overwrite one another's manifest or signatures
      // there.
      if (e.isDirectory() || name.equalsIgnoreCase("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
          || name.matches("(?i)META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) {
        continue;
      }
      Path out = safeResolve(dest, name);
      Files.createDirectories(out.getParent());
      // Copies only the current entry, since a ZipInputStream ends each entry's data before the
      // next getNextEntry.
      Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      if (name.endsWith(".class")) n++;
    }
    return n;
  }

  // ---------------------------------------------------------------- resources aapt v1 cannot read

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Matches <id name="x"/> and <id name="x"></id>, which sanitize turns into <item type="id"
   * name="x"/>.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * A dimen whose value ends in % or %p, e.g. <dimen name="a">50%</dimen>, becomes an <item
   * type="dimen"> with the same value.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([^<]*%p?)\\s*</dimen>");
  /**
   * Any <attr> tag whose name starts with android:, group 2 being "/" when the tag closes itself.
   */
  static final Pattern ANDROID_ATTR_TAG = Pattern.compile("<attr(\\s[^>]*?name=\"android:[^\"]+\"[^>]*?)(/?)>");

  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    for (Path f : list(res, p -> isValuesXml(p))) {
      Matcher m = MACRO.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  /**
   * Rewrites every XML under res in place and writes a file only when its text changed, so
   * untouched files keep their modification time.
   */
  static void sanitize(Path res, Map<String, String> macros) throws IOException {
    for (Path f : list(res, p -> p.toString().endsWith(".xml"))) {
      String s = Files.readString(f), o = s;
      if (isValuesXml(f)) {
        // Definitions are dropped here because their uses are expanded below from the map
        // collected across all AARs.
        s = MACRO.matcher(s).replaceAll("");
        s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
        s = FRACTION_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
        // <attr name="android:x" format="..."> inside declare-styleable: aapt v1 takes it as a redefinition
        StringBuilder sb = new StringBuilder();
        // The text is rebuilt piece by piece: each android: <attr> loses its format attribute and
        // any children, e.g. <attr name="android:textColor" format="color"/> becomes <attr
        // name="android:textColor"/>. The match is not limited to declare-styleable; any such tag
        // in a values file is rewritten.
        Matcher m = ANDROID_ATTR_TAG.matcher(s);
        int last = 0;
        while (m.find()) {
          sb.append(s, last, m.start());
          String attrs = m.group(1).replaceAll("\\s+format=\"[^\"]*\"", "");
          if (m.group(2).isEmpty()) { // <attr ...> children </attr>: drop the children
            int end = s.indexOf("</attr>", m.end());
            sb.append("<attr").append(attrs).append("/>");
            last = end + "</attr>".length();
          } else {
            sb.append("<attr").append(attrs).append("/>");
            last = m.end();
          }
        }
        s = sb.append(s.substring(last)).toString();
      }
      if (!isValuesXml(f)) {
        // aapt v1 resolves ids in file order: make forward references (@id/x before @+id/x) declare the id
        s = s.replace("\"@id/", "\"@+id/");
      }
      // Repeated so that a macro whose body refers to another macro is expanded too, up to ten
      // levels; an unknown name throws with the file, and quoteReplacement keeps $ and \ in a body
      // literal.
      for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
        s = MACRO_REF.matcher(s).replaceAll(r -> {
          String v = macros.get(r.group(1));
          if (v == null) throw new IllegalStateException("unknown macro " + r.group() + " in " + f);
          return Matcher.quoteReplacement(v);
        });
      }
      if (!s.equals(o)) Files.writeString(f, s);
    }
  }

  /**
   * Any XML file in a folder whose name starts with values, so res/values-night/colors.xml counts
   * and res/layout/main.xml does not.
   */
  static boolean isValuesXml(Path p) {
    return p.toString().endsWith(".xml") && p.getParent() != null
        && p.getParent().getFileName().toString().startsWith("values");
  }

  // ---------------------------------------------------------------- framework resources past API 29

  static final Pattern[] ANDROID_REFS = {
    Pattern.compile("\\sandroid:([A-Za-z_][A-Za-z0-9_]*)\\s*="), // XML attribute
    Pattern.compile("name=\"android:([A-Za-z_][A-Za-z0-9_]*)\""), // <attr>/<item name=...>
    Pattern.compile("\\?android:(?:attr/)?([A-Za-z_][A-Za-z0-9_]*)"), // ?android:attr/x
  };
  static final Pattern ANDROID_RES_REF = Pattern.compile("@android:([a-z]+)/([A-Za-z_][A-Za-z0-9_.]*)");

  /**
   * Finds android: resources that the resources use but framework-res.apk lacks and builds a
   * package "android" with them, at the ids android.R in android-all gives them.
   */
  static Path frameworkSupplement(List<Path> resDirs) throws Exception {
    // Entries are "type/name", e.g. "attr/lStar", so they compare directly with the names taken
    // from aapt's dump.
    Set<String> used = new TreeSet<>();
    List<Path> xmls = new ArrayList<>();
    xmls.add(mergedManifest);
    for (Path r : resDirs) xmls.addAll(list(r, p -> p.toString().endsWith(".xml")));
    for (Path f : xmls) {
      String s = Files.readString(f);
      for (Pattern p : ANDROID_REFS) {
        Matcher m = p.matcher(s);
        while (m.find()) used.add("attr/" + m.group(1));
      }
      Matcher m = ANDROID_RES_REF.matcher(s);
      while (m.find()) used.add(m.group(1) + "/" + m.group(2));
    }
    Set<String> known = new TreeSet<>();
    // Every resource framework-res.apk defines is read from aapt's dump, from lines of the form
    // "spec resource 0x... android:type/name:".
    String dump = runCapture(List.of(aapt, "dump", "resources", frameworkRes.toString()), "aapt dump");
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+):").matcher(dump);
    while (m.find()) known.add(m.group(1));
    used.removeAll(known);
    // Nothing is missing: no supplement and no extra -I.
    if (used.isEmpty()) return null;
    if (androidAll == null) throw new IllegalStateException("androidAll= is needed for " + used);

    StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    List<String> missing = new ArrayList<>();
    // The null parent makes the loader find android.R only in the android-all jar, not on this
    // JVM's own class path; closing it releases the jar.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (String u : used) {
        String type = u.substring(0, u.indexOf('/')), name = u.substring(u.indexOf('/') + 1);
        Integer id = null;
        try {
          // A type is looked up as a nested class such as android.R$attr, and dots in a name
          // become underscores, so style/Theme.Material is the field Theme_Material; a missing
          // class or field is collected, and all of them are reported together after the loop.
          id = cl.loadClass("android.R$" + type).getField(name.replace('.', '_')).getInt(null);
        } catch (ReflectiveOperationException e) {
          missing.add(u);
          continue;
        }
        // Each resource gets a placeholder definition and a <public> line that fixes its id to the
        // one android.R gives, zero-padded to eight hex digits.
        values.append("  ").append(placeholder(type, name)).append('\n');
        values.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
      }
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("framework resources in neither framework-res.apk nor android-all: " + missing);
    }
    values.append("</resources>\n");
    Path dir = target.resolve("framework-supplement");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    // The package is named android, so the app's android: references resolve against it just as
    // against framework-res.apk.
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/values.xml"), values.toString());
    Path out = dir.resolve("framework-supplement.apk");
    // -x asks aapt for non-application resource ids; the result only serves as the second -I of
    // the main aapt run.
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", out.toString()), "aapt (framework supplement)");
    System.out.println("[android] framework resources past framework-res.apk, taken from android-all: " + used.size());
    return out;
  }

  /**
   * The values only give aapt something to define, and the ids come from the <public> line. lStar
   * gets format float, every other attr accepts any of the listed formats, and a type without a
   * case becomes an <item> holding the color literal #00000000.
   */
  static String placeholder(String type, String name) {
    switch (type) {
      case "attr":
        return "<attr name=\"" + name + "\" format=\"" + ("lStar".equals(name) ? "float"
            : "reference|color|dimension|boolean|integer|float|fraction|string") + "\"/>";
      case "color":
        return "<color name=\"" + name + "\">#00000000</color>";
      case "dimen":
        return "<dimen name=\"" + name + "\">0dp</dimen>";
      case "integer":
        return "<integer name=\"" + name + "\">0</integer>";
      case "bool":
        return "<bool name=\"" + name + "\">false</bool>";
      case "string":
        return "<string name=\"" + name + "\"></string>";
      case "style":
        return "<style name=\"" + name + "\"/>";
      case "id":
        return "<item type=\"id\" name=\"" + name + "\"/>";
      default:
        return "<item type=\"" + type + "\" name=\"" + name + "\">#00000000</item>";
    }
  }

  // ---------------------------------------------------------------- manifest

  static final Pattern APP_OPEN = Pattern.compile("<application\\b[^>]*?(/?)>", Pattern.DOTALL);
  /**
   * The alternation lists activity-alias before activity because \b matches between "activity" and
   * "-", so with activity first an <activity-alias would be taken as an activity; group 2 is "/"
   * for a self-closing element.
   */
  static final Pattern COMPONENT = Pattern.compile(
      "<(activity-alias|activity|service|receiver|provider|meta-data|uses-library)\\b[^>]*?(/?)>", Pattern.DOTALL);
  /**
   * Only self-closing permission elements are taken; one written with children is not matched.
   */
  static final Pattern PERMISSION = Pattern.compile("<(uses-permission|permission)\\b[^>]*/>", Pattern.DOTALL);
  /**
   * Finds the first android:name in a piece of text.
   */
  static final Pattern ANDROID_NAME = Pattern.compile("android:name\\s*=\\s*\"([^\"]+)\"");

  /**
   * A small manifest merger: adds the components, permissions and uses-permissions of the AAR
   * manifests to the app manifest. A component that several AARs declare (androidx.startup's
   * InitializationProvider) gets the meta-data children of all of them. Components the app
   * manifest declares itself are left as the app has them.
   */
  static void mergeManifest(Path manifest, List<Aar> libs) throws IOException {
    String app = Files.readString(manifest);
    String appPackage = packageOf(app);
    // Holds every android:name in the app manifest, not only component names, with relative ones
    // qualified by the app package; any AAR element whose qualified name is among them is skipped.
    Set<String> appNames = new LinkedHashSet<>();
    Matcher n = ANDROID_NAME.matcher(app);
    while (n.find()) appNames.add(qualify(n.group(1), appPackage));
    Map<String, String> components = new LinkedHashMap<>();
    Map<String, String> permissions = new LinkedHashMap<>();
    for (Aar aar : libs) {
      Path m = aar.dir.resolve("AndroidManifest.xml");
      if (!Files.exists(m)) continue;
      // Comments are removed first so a commented-out component of an AAR is not merged.
      String lib = Files.readString(m).replaceAll("(?s)<!--.*?-->", "");
      Matcher a = APP_OPEN.matcher(lib);
      // An AAR whose <application> closes itself has no components to take.
      if (a.find() && a.group(1).isEmpty()) {
        String body = lib.substring(a.end(), lib.indexOf("</application>", a.end()));
        Matcher c = COMPONENT.matcher(body);
        while (c.find()) {
          String tag = c.group(1), el = c.group();
          // For an element with children the match widens to its closing tag (the 3 counts "</"
          // and ">"), and the region moves past it so nested meta-data is not found again as a
          // top-level entry; e.g. <provider ...><meta-data .../></provider> becomes one entry.
          if (c.group(2).isEmpty()) { // element with children: up to its closing tag
            int end = body.indexOf("</" + tag + ">", c.end()) + tag.length() + 3;
            el = body.substring(c.start(), end);
            c.region(end, body.length());
          }
          Matcher nm = ANDROID_NAME.matcher(el);
          if (!nm.find()) continue;
          String name = qualify(nm.group(1), aar.pkg);
          if (appNames.contains(name)) continue;
          // The qualified name is written back so that a relative ".Foo" of the AAR does not
          // resolve against the app package once inside the app manifest.
          el = el.replaceFirst("android:name\\s*=\\s*\"[^\"]+\"", Matcher.quoteReplacement("android:name=\"" + name + "\""));
          // Keyed by tag and name: a second AAR declaring the same component only adds meta-data
          // children to the first one's element.
          String key = tag + ":" + name, old = components.get(key);
          components.put(key, old == null ? el : mergeChildren(old, el, tag));
        }
      }
      Matcher p = PERMISSION.matcher(lib);
      while (p.find()) {
        Matcher nm = ANDROID_NAME.matcher(p.group());
        // The first AAR's element for a given tag and name is kept; later duplicates are dropped.
        if (nm.find() && !appNames.contains("permission:" + nm.group(1))) permissions.putIfAbsent(p.group(1) + ":" + nm.group(1), p.group());
      }
    }
    // ${applicationId} becomes the app package and tools: attributes are removed from the merged
    // components; permissions get the placeholder replaced when inserted below but keep any tools:
    // attributes.
    String extra = String.join("\n        ", components.values()).replace("${applicationId}", appPackage)
        .replaceAll("\\s+tools:[A-Za-z]+\\s*=\\s*\"[^\"]*\"", "");
    // Components go before the last </application>, so the app's own ones stay first.
    int close = app.lastIndexOf("</application>");
    if (close < 0) throw new IllegalStateException(manifest + ": no <application>...</application>");
    String merged = app.substring(0, close) + "\n        <!-- merged from the AARs -->\n        " + extra + "\n    "
        + app.substring(close);
    // Permissions go just before <application>, among the manifest's top-level elements; the
    // marker comment is written even when there is nothing to merge.
    Matcher open = APP_OPEN.matcher(merged);
    if (open.find()) {
      merged = merged.substring(0, open.start()) + "<!-- merged from the AARs -->\n    "
          + String.join("\n    ", permissions.values()).replace("${applicationId}", appPackage)
          + "\n    " + merged.substring(open.start());
    }
    Files.writeString(mergedManifest, merged);
  }

  /** Adds the meta-data children of {@code add} that {@code into} lacks. */
  static String mergeChildren(String into, String add, String tag) {
    StringBuilder extra = new StringBuilder();
    // A meta-data counts as present when its name appears quoted anywhere in into, even as the
    // value of another attribute.
    Matcher md = Pattern.compile("<meta-data\\b[^>]*/>", Pattern.DOTALL).matcher(add);
    while (md.find()) {
      Matcher nm = ANDROID_NAME.matcher(md.group());
      if (nm.find() && !into.contains("\"" + nm.group(1) + "\"")) extra.append("\n            ").append(md.group());
    }
    if (extra.length() == 0) return into;
    // A self-closing into is opened: <provider android:name="X" .../> with one new meta-data
    // becomes <provider android:name="X" ...>, then the meta-data, then </provider>.
    if (into.endsWith("/>")) return into.substring(0, into.length() - 2) + ">" + extra + "\n        </" + tag + ">";
    int close = into.lastIndexOf("</" + tag + ">");
    // Otherwise the new children go right before the last closing tag of into, with the whitespace
    // before that tag trimmed.
    return into.substring(0, close).stripTrailing() + extra + "\n        " + into.substring(close);
  }

  static String qualify(String name, String pkg) {
    // ".Foo" in package com.example gives "com.example.Foo"; any other name is taken as already
    // complete.
    return name.startsWith(".") ? pkg + name : name;
  }

  static String packageOf(String manifest) {
    Matcher m = PACKAGE.matcher(manifest);
    return m.find() ? m.group(1) : null;
  }

  // ---------------------------------------------------------------- R classes

  /** R.txt: "int TYPE NAME VALUE" or "int[] styleable NAME { ... }" -> "TYPE/NAME" -> {javaType, value}. */
  static Map<String, String[]> readRTxt(Path f) throws IOException {
    Map<String, String[]> out = new LinkedHashMap<>();
    for (String line : Files.readAllLines(f)) {
      // Split into at most four tokens so a styleable's "{ 0x1, 0x2 }" stays whole as the value;
      // lines with fewer tokens, such as blank ones, are skipped, and a repeated key keeps its
      // last line. Example: "int id title 0x7f080001" gives key "id/title" and {"int",
      // "0x7f080001"}.
      String[] t = line.trim().split("\\s+", 4);
      if (t.length == 4) out.put(t[1] + "/" + t[2], new String[] {t[0], t[3]});
    }
    return out;
  }

  static Path writeR(String pkg, Map<String, String[]> symbols) throws IOException {
    // Writes one nested class per resource type, in sorted type order, with the fields in the
    // map's order; an int[] value gets "new int[] " before its braces. The source goes under gen
    // in the package's folders, and its path is returned for javac.
    Map<String, StringBuilder> types = new TreeMap<>();
    for (Map.Entry<String, String[]> e : symbols.entrySet()) {
      String type = e.getKey().substring(0, e.getKey().indexOf('/')), name = e.getKey().substring(type.length() + 1);
      String[] v = e.getValue();
      types.computeIfAbsent(type, k -> new StringBuilder())
          .append("    public static final ").append(v[0]).append(' ').append(name).append(" = ")
          .append(v[0].equals("int[]") ? "new int[] " + v[1] : v[1]).append(";\n");
    }
    StringBuilder src = new StringBuilder("/* Generated by tools/AndroidResources.java from aapt's R.txt. */\n");
    src.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
      src.append("\n  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
          .append("() {}\n").append(t.getValue()).append("  }\n");
    }
    src.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, src.toString());
    return out;
  }

  // ---------------------------------------------------------------- helpers

  static String fingerprint(List<Path> aars, Path manifest, Path res, Path assets, Path self) throws IOException {
    // The "v1" prefix and the framework-res and android-all paths start the stamp, so changing
    // either path reruns the build; their contents are not checked.
    StringBuilder sb = new StringBuilder("v1 ").append(frameworkRes).append(' ').append(androidAll).append('\n');
    List<Path> files = new ArrayList<>(aars);
    files.add(manifest);
    files.add(self);
    files.addAll(list(res, Files::isRegularFile));
    files.addAll(list(assets, Files::isRegularFile));
    for (Path f : files) {
      // Files that do not exist, and directories, add nothing, so a missing manifest or assets
      // folder just gives a shorter stamp.
      if (Files.isRegularFile(f)) {
        sb.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * Works like a Predicate but lets a filter throw IOException, which Predicate does not allow.
   */
  interface PathFilter {
    boolean test(Path p) throws IOException;
  }

  /**
   * A missing folder gives an empty list; only regular files are returned, sorted by path, so
   * every run sees AARs and files in the same order.
   */
  static List<Path> list(Path dir, PathFilter filter) throws IOException {
    if (!Files.isDirectory(dir)) return new ArrayList<>();
    List<Path> out = new ArrayList<>();
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : s.sorted().collect(Collectors.toList())) {
        if (Files.isRegularFile(p) && filter.test(p)) out.add(p);
      }
    }
    return out;
  }

  /**
   * Keeps the folder structure under to and overwrites existing files; a missing from copies
   * nothing.
   */
  static void copyTree(Path from, Path to) throws IOException {
    for (Path f : list(from, p -> true)) {
      Path out = to.resolve(from.relativize(f).toString());
      Files.createDirectories(out.getParent());
      Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Reverse sorted order puts each entry before its parent folder, so every folder is empty by the
   * time it is deleted.
   */
  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  static Path safeResolve(Path dir, String entry) throws IOException {
    // normalize resolves ".." before the check: "res/../../x" under target/aar/lib gives
    // target/aar/x, which fails startsWith and throws.
    Path out = dir.resolve(entry).normalize();
    if (!out.startsWith(dir)) throw new IOException("entry outside its folder: " + entry);
    return out;
  }

  static void run(List<String> cmd, String what) throws Exception {
    // The output is echoed line by line, tagged with what, only after the command has finished.
    String out = runCapture(cmd, what);
    for (String line : out.split("\n")) {
      // libandroidfw chatter about the two "android" packages; harmless
      if (line.isBlank() || line.contains("ResourceType W") || line.contains("entry count inconsistent")) continue;
      System.out.println("[" + what + "] " + line);
    }
  }

  static String runCapture(List<String> cmd, String what) throws Exception {
    // stderr is merged into stdout and read to the end before waitFor, so the child never blocks
    // on a full pipe; on a non-zero exit the output goes to stderr and the exception names the
    // exit code and command.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try (InputStream in = p.getInputStream()) {
      in.transferTo(buf);
    }
    String out = buf.toString(StandardCharsets.UTF_8);
    if (p.waitFor() != 0) {
      System.err.println(out);
      throw new IllegalStateException(what + " failed (exit " + p.exitValue() + "): " + String.join(" ", cmd));
    }
    return out;
  }
}
