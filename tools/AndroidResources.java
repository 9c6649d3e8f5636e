/*
 * Prepares Android resources for JVM tests: unpacks library AARs, compiles the app's and
 * libraries' resources with aapt into an apk, generates matching R classes and writes a
 * Robolectric config. main runs in a fixed order. Staging the AARs yields resource dirs, manifests
 * and R.txt files per package. The app's res/ is then copied and pinned with a public.xml, and the
 * manifests are merged. aapt then compiles the resources, and its symbol file supplies the ids
 * that writeLibraryR and writeStyleable put into each library R class.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven (java single-file source launcher), JDK only:
 * expands each AAR of target/aar (classes into target/classes, res/ staged with the two fixes aapt v1
 * needs), merges the libraries' manifest entries into the app manifest, keeps the ids of the committed
 * R.java through a public.xml, runs Debian's aapt over the app's and the libraries' res/, writes one R
 * class per library package from its R.txt with the ids aapt gave, and points Robolectric at the apk.
 *
 * Usage: java tools/AndroidResources.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class AndroidResources {
    /**
     * Replaces ${applicationId} in library manifests, is excluded from library R generation and is
     * written to the test config.
     */
    static final String APP_PACKAGE = "com.example.dpp_lite_mobile";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Attributes in this namespace are stripped from the merged manifest.
     */
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        // The parent of this directory is used as the project root when src/main is located.
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[1]);
        Path aars = target.resolve("aar");
        Path staged = target.resolve("aar-x");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);

        List<Path> aarFiles = new ArrayList<>();
        if (Files.isDirectory(aars)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
                for (Path p : ds) aarFiles.add(p);
            }
        }
        // Directory stream order is unspecified, so sorting fixes the order of manifest merging
        // and of the -S arguments given to aapt.
        Collections.sort(aarFiles);

        List<Path> libRes = new ArrayList<>();
        List<Path> libManifests = new ArrayList<>();
        // Several AARs can declare the same package, so each package collects a list of R.txt
        // files; TreeMap writes packages in name order.
        Map<String, List<Path>> rTxtByPackage = new TreeMap<>();
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = staged.resolve(name);
            Path stamp = dir.resolve(".stamp");
            // An AAR is expanded again only when its stamp is missing or older than the archive.
            // The stamp is written last, so an interrupted expansion is redone on the next run.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                Files.createDirectories(dir);
                expandAar(aar, dir, classes);
                Files.write(stamp, new byte[0]);
            }
            if (Files.isDirectory(dir.resolve("res"))) libRes.add(dir.resolve("res"));
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                libManifests.add(manifest);
                String pkg = packageOf(manifest);
                Path rTxt = dir.resolve("R.txt");
                // A missing or empty R.txt, a manifest without a package, or the app's own package
                // produces no library R class.
                if (pkg != null && !pkg.equals(APP_PACKAGE) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                    rTxtByPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
                }
            }
        }

        Path base = target.getParent();
        Path appRes = target.resolve("app-res");
        deleteTree(appRes);
        // If src/main/res is absent, copyTree only creates an empty app-res.
        copyTree(base.resolve("src/main/res"), appRes);
        // public.xml goes into the staged copy, so the source tree is never modified.
        writePublicXml(base.resolve("src/main/java/com/example/dpp_lite_mobile/R.java"), appRes);

        Path manifest = target.resolve("AndroidManifest.xml");
        mergeManifest(base.resolve("src/main/AndroidManifest.xml"), libManifests, manifest);

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(symbols);
        Path apk = target.resolve("resources.ap_");
        // --non-constant-id keeps the generated ids non-final. --auto-add-overlay lets later -S
        // directories add resources that earlier ones lack. The app's res/ comes first, so aapt
        // gives it precedence over the libraries.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id",
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-F", apk.toString(),
                "-J", gen.toString(), "--output-text-symbols", symbols.toString(), "-S", appRes.toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log, and a nonzero exit aborts the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appIds = new HashMap<>();
        // A symbol line such as "int attr foo 0x7f010000" becomes the entry attr/foo → 0x7f010000.
        // int[] styleable lines fail the "int" check and are skipped.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4 && f[0].equals("int")) appIds.put(f[1] + "/" + f[2], f[3]);
        }
        for (Map.Entry<String, List<Path>> e : rTxtByPackage.entrySet()) {
            writeLibraryR(e.getKey(), e.getValue(), appIds, gen);
        }

        // Robolectric reads this properties file from the test classpath to find the apk, the
        // merged manifest and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    /** classes.jar and libs/*.jar into target/classes; res/, AndroidManifest.xml and R.txt into dir. */
    static void expandAar(Path aar, Path dir, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Code jars are unpacked directly into the shared classes directory, and a later
                // archive overwrites same-named entries. Jar manifests are skipped so they don't
                // land among the classes.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().equals("META-INF/MANIFEST.MF")) continue;
                            Path out = classes.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            // Files.copy reads the ZipInputStream only up to the end of the
                            // current entry.
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML under res/ is rewritten, through a UTF-8 string. Images and other
                    // binaries are copied byte for byte.
                    if (n.startsWith("res/") && n.endsWith(".xml")) data = fixForAapt(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(out, data);
                }
            }
        }
    }

    /** aapt v1 knows neither the short id form nor android:lStar (API 31; API 29's framework is linked). */
    static String fixForAapt(String xml) {
        // Example: <id name="foo"/> becomes <item type="id" name="foo"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Removes the lStar declaration inside styleables. The next pattern removes lStar
        // attribute uses together with their leading whitespace.
        xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        return xml;
    }

    static String packageOf(Path manifest) throws IOException {
        // Takes the first package="..." anywhere in the text and returns null when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** The libraries' application entries (merged by android:name), permissions and queries join the app's. */
    static void mergeManifest(Path appManifest, List<Path> libs, Path out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(appManifest.toFile());
        Element root = doc.getDocumentElement();
        Element app = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> byName = new HashMap<>();
        // Entries are keyed by tag and android:name, e.g. "activity|com.x.Main". An element
        // without android:name gets an empty name, so unnamed elements with the same tag share one
        // key.
        for (Element e : children(app)) byName.put(e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name"), e);
        Set<String> topNames = new HashSet<>();
        for (Element e : children(root)) topNames.add(e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name"));
        for (Path lib : libs) {
            // The placeholder is replaced as text before parsing, so it never reaches the DOM.
            String text = Files.readString(lib).replace("${applicationId}", APP_PACKAGE);
            Document ld = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            for (Element top : children(ld.getDocumentElement())) {
                String tag = top.getTagName();
                if (tag.equals("application")) {
                    for (Element e : children(top)) {
                        String key = e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name");
                        Element have = byName.get(key);
                        // A new entry is imported whole and registered, so later libraries merge
                        // into it rather than duplicating it.
                        if (have == null) {
                            Element copy = (Element) doc.importNode(e, true);
                            app.appendChild(copy);
                            byName.put(key, copy);
                        } else {
                            // For an entry that already exists, only the library's child elements
                            // (such as intent filters or meta-data) are appended. The existing
                            // entry's attributes are left unchanged.
                            for (Element c : children(e)) have.appendChild(doc.importNode(c, true));
                        }
                    }
                } else if ((tag.equals("permission") || tag.equals("uses-permission"))
                        && topNames.add(tag + "|" + top.getAttributeNS(ANDROID_NS, "name"))) {
                    // A permission is added only the first time its tag and name are seen. It is
                    // placed before <application>, and other top-level library elements are
                    // ignored.
                    root.insertBefore(doc.importNode(top, true), app);
                }
            }
        }
        // Stripping runs after merging, so it covers the app's own elements and the imported ones.
        stripTools(root);
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // The NamedNodeMap is live, so the loop walks backwards to keep removals from shifting
        // indices it has yet to visit.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // The xmlns:tools declaration belongs to the XMLNS namespace rather than TOOLS_NS, so
            // it is matched by its name.
            if (TOOLS_NS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) e.removeAttributeNode(a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Returns a snapshot of the element children only. Appending to a node while iterating
        // this list therefore doesn't change the iteration.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    /** Fixes the committed R.java's ids for each of its resources that the app's res/ defines. */
    static void writePublicXml(Path rJava, Path appRes) throws IOException {
        // Maps "type/javaFieldName" to the resource name as written, e.g. style/Theme_App →
        // Theme.App.
        Map<String, String> defined = new HashMap<>();
        Pattern named = Pattern.compile("<(string-array|integer-array|string|color|style|dimen|bool|integer|item|attr|array|plurals|declare-styleable)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        Pattern idRef = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        try (var walk = Files.walk(appRes)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                String folder = p.getParent().getFileName().toString();
                // The qualifier is dropped from the folder name: "layout-land" gives layout and
                // "values-v21" gives values.
                String type = folder.split("-")[0];
                String file = p.getFileName().toString();
                // Non-XML files such as PNGs contribute only their file-based name, with no @+id
                // scan.
                String text = file.endsWith(".xml") ? Files.readString(p) : "";
                if (!type.equals("values")) {
                    // Everything from the first dot is cut, so "ic_launcher.9.png" gives
                    // ic_launcher.
                    String n = file.replaceAll("\\..*$", "");
                    defined.put(type + "/" + n.replace('.', '_'), n);
                } else {
                    Matcher m = named.matcher(text);
                    while (m.find()) {
                        String tag = m.group(1), attrs = m.group(2) + m.group(4), n = m.group(3);
                        // An item takes its type attribute, and both array tags map to "array".
                        // Styleables are skipped.
                        String t = switch (tag) {
                            case "item" -> {
                                Matcher tm = Pattern.compile("type=\"([^\"]+)\"").matcher(attrs);
                                yield tm.find() ? tm.group(1) : null;
                            }
                            case "string-array", "integer-array" -> "array";
                            case "declare-styleable" -> null;
                            default -> tag;
                        };
                        // Names starting with android: refer to framework attributes and are never
                        // pinned.
                        if (t != null && !n.startsWith("android:")) defined.put(t + "/" + n.replace('.', '_'), n);
                    }
                }
                // Ids are also collected from @+id/ references in any XML, values files included.
                Matcher im = idRef.matcher(text);
                while (im.find()) defined.put("id/" + im.group(1).replace('.', '_'), im.group(1));
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static int (\\w+) = (\\d+);");
        // R.java is scanned line by line while tracking the current nested class. Only decimal
        // "public static int" fields match, so int[] styleables are ignored. Example: app_name =
        // 2131034112 becomes id 0x7f050000.
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher fm = field.matcher(line);
            if (fm.find() && type != null) {
                String name = defined.get(type + "/" + fm.group(1));
                // Fields whose resource is no longer in the app's res/ get no <public> entry.
                if (name != null) {
                    sb.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                      .append("\" id=\"0x").append(Integer.toHexString(Integer.parseInt(fm.group(2)))).append("\"/>\n");
                }
            }
        }
        sb.append("</resources>\n");
        Files.createDirectories(appRes.resolve("values"));
        // Written after the copy, so this file replaces any values/public.xml copied from src.
        Files.writeString(appRes.resolve("values/public.xml"), sb.toString());
    }

    /**
     * One R class for a library package: its R.txt's symbols with the merged ids. An AAR's R.txt
     * gives 0 for its own attrs inside styleables, so each styleable is rebuilt from its entries'
     * names (the lines that follow it): framework attrs keep the R.txt's id, the others get the
     * merged attr's id, and the array is sorted by id as aapt sorts it.
     */
    static void writeLibraryR(String pkg, List<Path> rTxts, Map<String, String> appIds, Path gen) throws IOException {
        // Maps each type to its declarations ("int name" or "int[] name") and their values, sorted
        // for stable output. A field that appears in several R.txt files of one package keeps the
        // value from the last file.
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (Path rTxt : rTxts) {
            String styleable = null;
            String[] arrayIds = new String[0];
            Map<String, Integer> children = new LinkedHashMap<>();
            List<String> lines = new ArrayList<>(Files.readAllLines(rTxt));
            // The sentinel is an int[] line, so it flushes the last styleable; its own "<end>"
            // styleable is never written.
            lines.add("int[] styleable <end> { }");
            for (String line : lines) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // A child line such as "int styleable Foo_bar 3" holds an index into the parent's
                // id list, not an id.
                if (f[1].equals("styleable") && styleable != null && f[0].equals("int") && f[2].startsWith(styleable + "_")) {
                    children.put(f[2], Integer.parseInt(f[3].trim()));
                    continue;
                }
                // Any other line ends the current styleable, so it is written before that line is
                // handled.
                if (styleable != null) {
                    writeStyleable(types.computeIfAbsent("styleable", k -> new TreeMap<>()), styleable, arrayIds, children, appIds);
                    styleable = null;
                    children.clear();
                }
                if (f[0].equals("int[]")) {
                    styleable = f[2];
                    String body = f[3].replaceAll("[{}\\s]", "");
                    // Example: "{ 0x01010014, 0x7f010000 }" becomes ["0x01010014", "0x7f010000"].
                    // An empty body gives no ids.
                    arrayIds = body.isEmpty() ? new String[0] : body.split(",");
                } else {
                    // Uses aapt's id when one exists; otherwise the value stays as written in the
                    // library's R.txt.
                    String merged = appIds.get(f[1] + "/" + f[2]);
                    types.computeIfAbsent(f[1], k -> new TreeMap<>()).put("int " + f[2], merged != null ? merged : f[3].trim());
                }
            }
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                String[] decl = e.getKey().split(" ");
                // The key's first word ("int" or "int[]") is the Java type and the second is the
                // field name.
                sb.append("    public static ").append(decl[0]).append(' ').append(decl[1]).append(" = ").append(e.getValue()).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    static void writeStyleable(Map<String, String> fields, String name, String[] arrayIds,
                               Map<String, Integer> children, Map<String, String> appIds) {
        Map<String, Long> idOf = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> c : children.entrySet()) {
            // For styleable Foo, child Foo_bar gives attr bar and Foo_android_text gives
            // android_text.
            String attr = c.getKey().substring(name.length() + 1);
            String merged = attr.startsWith("android_") ? null : appIds.get("attr/" + attr);
            // Long.decode parses the 0x-prefixed ids. A framework or unmerged attr falls back to
            // the R.txt id at the child's original index.
            idOf.put(c.getKey(), Long.decode(merged != null ? merged : arrayIds[c.getValue()]));
        }
        long[] sorted = idOf.values().stream().mapToLong(Long::longValue).sorted().toArray();
        StringBuilder arr = new StringBuilder("{ ");
        for (int i = 0; i < sorted.length; i++) arr.append(i > 0 ? ", " : "").append("0x").append(Long.toHexString(sorted[i]));
        fields.put("int[] " + name, arr.append(" }").toString());
        for (Map.Entry<String, Long> c : idOf.entrySet()) {
            // Each child becomes its id's position in the sorted array. Example: bar=0x7f010005
            // and android_text=0x01010014 sort to {0x1010014, 0x7f010005}, so android_text=0 and
            // bar=1.
            fields.put("int " + c.getKey(), Integer.toString(Arrays.binarySearch(sorted, c.getValue())));
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
        try (var walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                // The walk visits a directory before its contents, so each target directory exists
                // before files are copied into it.
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse path order puts children before their parent, so each directory is empty
            // when it is deleted.
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
