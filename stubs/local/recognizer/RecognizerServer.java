// Stands in for the four Google servers the app hands its recognition work to, which can't be
// reached here: the handwriting recognizer (R.string.url_google_handwriting, read by WritingFragment),
// Cloud Vision's images:annotate TEXT_DETECTION (R.string.url_google_vision, ImageSearchFragment),
// Cloud Translation v2's detections.list (R.string.url_google_translate, DictionarySetActivity) and
// Cloud Natural Language's documents:annotateText syntax (R.string.url_google_language, ClipBoardActivity).
// One loopback HTTP server on 127.0.0.1:8765, the address those string resources name, does the work
// on what it is sent: ink is drawn into an image and read, like images, by Debian's tesseract (kor);
// languages are detected by optimaize's language-detector; Korean words are tagged by Lucene's Nori.
package local.recognizer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.lucene.analysis.ko.KoreanTokenizer;
import org.apache.lucene.analysis.ko.POS;
import org.apache.lucene.analysis.ko.tokenattributes.PartOfSpeechAttribute;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/**
 * All state is static: the server, which has no executor and so handles exchanges one at a time on
 * its dispatcher thread, and the detector, built on first use.
 */
public class RecognizerServer {

    /** Size in px the longer side of the ink's bounding box is scaled to: tesseract reads glyphs of this size well. */
    private static final int GLYPH_SIZE = 96;
    /**
     * White border in px, so round stroke caps at the box edge (STROKE_WIDTH / 2 = 5 px out) stay
     * inside the image.
     */
    private static final int MARGIN = 48;
    /**
     * Pen width in the scaled image, so every glyph gets the same line weight whatever its drawn
     * size.
     */
    private static final float STROKE_WIDTH = 10f;

    /**
     * Null before start() and after stop(); start() while one runs fails, as the port is taken.
     */
    private static HttpServer server;
    private static LanguageDetector detector;

    /**
     * Binds loopback only; a backlog of 0 lets the system pick its default. Every handler replies
     * through answer().
     */
    public static synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // Contexts match by path prefix and ignore the query string.
        server.createContext("/handwriting", exchange -> answer(exchange, handwriting(body(exchange))));
        server.createContext("/vision/v1/images:annotate", exchange -> answer(exchange, annotate(body(exchange))));
        // The texts come as repeated q parameters in the raw, still encoded query; no body is
        // read.
        server.createContext("/translate/language/translate/v2/detect", exchange -> answer(exchange, detect(exchange.getRequestURI().getRawQuery())));
        server.createContext("/language/v1/documents:annotateText", exchange -> answer(exchange, annotateText(body(exchange))));
        server.start();
    }

    /**
     * stop(0) doesn't wait for exchanges in progress; clearing the field lets start() bind again.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The dispatcher thread keeps the process alive after main returns.
     */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Recognizer server on http://127.0.0.1:8765/");
    }

    /**
     * The ink of each request ([[xs, ys, times], ...] per stroke) is drawn as thick black lines on
     * white, its bounding box scaled to GLYPH_SIZE, and read. Answer: ["SUCCESS", [[id, candidates], ...]].
     */
    private static JsonArray handwriting(JsonObject body) throws IOException {
        JsonArray results = new JsonArray();
        for (JsonElement request : body.getAsJsonArray("requests")) {
            JsonArray ink = request.getAsJsonObject().getAsJsonArray("ink");
            // -Float.MAX_VALUE starts the maxima because Float.MIN_VALUE is the smallest positive
            // float.
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (JsonElement stroke : ink) {
                // A stroke is [xs, ys, times]; times are unread and xs and ys pair by index.
                JsonArray xs = stroke.getAsJsonArray().get(0).getAsJsonArray();
                JsonArray ys = stroke.getAsJsonArray().get(1).getAsJsonArray();
                for (int i = 0; i < xs.size(); i++) {
                    minX = Math.min(minX, xs.get(i).getAsFloat());
                    maxX = Math.max(maxX, xs.get(i).getAsFloat());
                    minY = Math.min(minY, ys.get(i).getAsFloat());
                    maxY = Math.max(maxY, ys.get(i).getAsFloat());
                }
            }
            // The 1f floor keeps a single dot from dividing by zero. E.g. a box 300 x 150 gives
            // scale 0.32, a 96 x 48 glyph and a 192 x 144 image; a dot gives 96 x 96.
            float scale = GLYPH_SIZE / Math.max(1f, Math.max(maxX - minX, maxY - minY));
            BufferedImage image = new BufferedImage((int) ((maxX - minX) * scale) + 2 * MARGIN,
                    (int) ((maxY - minY) * scale) + 2 * MARGIN, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = image.createGraphics();
            // A new image is all zeros, that is black, so it is painted white first.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(Color.BLACK);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setStroke(new BasicStroke(STROKE_WIDTH, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            for (JsonElement stroke : ink) {
                JsonArray xs = stroke.getAsJsonArray().get(0).getAsJsonArray();
                JsonArray ys = stroke.getAsJsonArray().get(1).getAsJsonArray();
                for (int i = 0; i < xs.size(); i++) {
                    // j is the previous point, clamped to 0, so the first pass draws the first
                    // point to itself; strokes are drawn apart, so no line joins one stroke's end
                    // to the next one's start.
                    int j = Math.max(0, i - 1);
                    // Maps v to MARGIN + (v - min) * scale, truncated; e.g. with minX 100 and
                    // scale 0.32, x = 250 lands at 48 + 48 = 96.
                    g.drawLine(MARGIN + (int) ((xs.get(j).getAsFloat() - minX) * scale), MARGIN + (int) ((ys.get(j).getAsFloat() - minY) * scale),
                            MARGIN + (int) ((xs.get(i).getAsFloat() - minX) * scale), MARGIN + (int) ((ys.get(i).getAsFloat() - minY) * scale));
                }
            }
            g.dispose();
            JsonArray candidates = new JsonArray();
            // Page segmentation modes 10, 8 and 7 (single character, word, line), in that order,
            // which ranks a word by the first mode that reads it.
            for (String reading : tesseract(image, "10", "8", "7")) {
                // Whitespace is removed, so "a b" becomes "ab"; empty readings and repeats are
                // dropped, so unreadable ink gets no candidates.
                String word = reading.replaceAll("\\s", "");
                if (!word.isEmpty() && !contains(candidates, word)) {
                    candidates.add(word);
                }
            }
            JsonArray result = new JsonArray();
            result.add(UUID.randomUUID().toString());
            result.add(candidates);
            results.add(result);
        }
        JsonArray answer = new JsonArray();
        answer.add("SUCCESS");
        answer.add(results);
        return answer;
    }

    /** Each request's base64 image is read. Answer: {"responses": [{"textAnnotations": [{"description": text}]}, ...]}. */
    private static JsonObject annotate(JsonObject body) throws IOException {
        JsonArray responses = new JsonArray();
        for (JsonElement request : body.getAsJsonArray("requests")) {
            // the client sends the bytes in the URL-safe alphabet
            String content = request.getAsJsonObject().getAsJsonObject("image").get("content").getAsString().replace('-', '+').replace('_', '/');
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(content)));
            // Mode 6 reads the image as one uniform block of text.
            String text = tesseract(image, "6").get(0);
            JsonObject response = new JsonObject();
            // Vision leaves textAnnotations out when it finds no text
            if (!text.isEmpty()) {
                JsonObject annotation = new JsonObject();
                // tesseract() trimmed the reading, so the line break is put back: "abc" goes out
                // as "abc\n".
                annotation.addProperty("description", text + "\n");
                JsonArray annotations = new JsonArray();
                annotations.add(annotation);
                response.add("textAnnotations", annotations);
            }
            // A blank image still adds {}, keeping responses aligned with requests by index.
            responses.add(response);
        }
        JsonObject answer = new JsonObject();
        answer.add("responses", responses);
        return answer;
    }

    /** Each q parameter's language. Answer: {"data": {"detections": [[{language, confidence, isReliable}], ...]}}. */
    private static JsonObject detect(String query) {
        // The lock makes concurrent first requests build one detector; if loading the profiles
        // fails, the request fails and the next one tries again.
        synchronized (RecognizerServer.class) {
            if (detector == null) {
                try {
                    detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                            .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        JsonArray detections = new JsonArray();
        // Each q adds one single-item list, in order; other parameters are skipped.
        for (String parameter : query.split("&")) {
            if (!parameter.startsWith("q=")) {
                continue;
            }
            // URLDecoder also turns + into a space.
            String text = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8);
            // Most probable first; an empty list gives "und" with confidence 0.
            List<DetectedLanguage> languages = detector.getProbabilities(text);
            JsonObject detection = new JsonObject();
            detection.addProperty("language", languages.isEmpty() ? "und" : languages.get(0).getLocale().getLanguage());
            detection.addProperty("confidence", languages.isEmpty() ? 0 : languages.get(0).getProbability());
            // Translate v2 no longer fills it in and always answers false
            detection.addProperty("isReliable", false);
            JsonArray items = new JsonArray();
            items.add(detection);
            detections.add(items);
        }
        JsonObject data = new JsonObject();
        data.add("detections", detections);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /**
     * The document's words as Nori splits them, each with the API's tag for its part of speech. A verb
     * or adjective stem (a noun with its 하 suffix counts as one) takes its endings into one token,
     * whose lemma is its dictionary form (stem + 다). Answer: {"tokens": [{"text": {"content"},
     * "lemma", "partOfSpeech": {"tag"}}, ...]}.
     */
    private static JsonObject annotateText(JsonObject body) throws IOException {
        // Nori's offsets index into this string, which is cut again below for each token's text.
        String content = body.getAsJsonObject("document").get("content").getAsString();
        // Parallel lists, one entry per output token; merges only change the last entry.
        List<int[]> spans = new ArrayList<>();
        List<String> lemmas = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        // the last token's stem while endings may still join it
        String stem = null;
        // Lucene's TokenStream contract needs reset() after setReader and before incrementToken(),
        // and end() after the last token.
        try (KoreanTokenizer tokenizer = new KoreanTokenizer()) {
            CharTermAttribute term = tokenizer.addAttribute(CharTermAttribute.class);
            OffsetAttribute offset = tokenizer.addAttribute(OffsetAttribute.class);
            PartOfSpeechAttribute pos = tokenizer.addAttribute(PartOfSpeechAttribute.class);
            tokenizer.setReader(new StringReader(content));
            tokenizer.reset();
            while (tokenizer.incrementToken()) {
                POS.Tag nori = pos.getLeftPOS();
                int last = spans.size() - 1;
                // A verb or adjective suffix joins the previous entry, whatever it was, retags it
                // and becomes the stem; e.g. 공부 tagged NNG then 하 tagged XSV give one VERB entry
                // 공부하, whose lemma gains 다 once an ending follows.
                if (last >= 0 && (nori == POS.Tag.XSV || nori == POS.Tag.XSA)) {
                    stem = lemmas.get(last) + term;
                    lemmas.set(last, stem);
                    tags.set(last, nori == POS.Tag.XSV ? "VERB" : "ADJ");
                } else if (stem != null && nori == POS.Tag.E) {
                    lemmas.set(last, stem + "다");
                } else {
                    String tag = partOfSpeech(nori);
                    stem = tag.equals("VERB") || tag.equals("ADJ") ? term.toString() : null;
                    spans.add(new int[] {offset.startOffset(), offset.endOffset()});
                    lemmas.add(term.toString());
                    tags.add(tag);
                    continue;
                }
                // The merged entry's end grows to cover the joined token; max never shrinks it.
                spans.get(last)[1] = Math.max(spans.get(last)[1], offset.endOffset());
            }
            tokenizer.end();
        }
        JsonArray tokens = new JsonArray();
        for (int i = 0; i < spans.size(); i++) {
            JsonObject text = new JsonObject();
            // Text is the surface form as written, endings included; lemma is the form built
            // above.
            text.addProperty("content", content.substring(spans.get(i)[0], spans.get(i)[1]));
            JsonObject partOfSpeech = new JsonObject();
            partOfSpeech.addProperty("tag", tags.get(i));
            JsonObject token = new JsonObject();
            token.add("text", text);
            token.addProperty("lemma", lemmas.get(i));
            token.add("partOfSpeech", partOfSpeech);
            tokens.add(token);
        }
        JsonObject answer = new JsonObject();
        answer.add("tokens", tokens);
        return answer;
    }

    /** The Natural Language API's tag for one of Nori's (Sejong) parts of speech. */
    private static String partOfSpeech(POS.Tag tag) {
        // VERB and ADJ also decide which tokens take endings in annotateText; unlisted tags give
        // UNKNOWN.
        switch (tag) {
            case NNG: case NNP: case NNB: case NNBC: case XR: return "NOUN";
            case NP: return "PRON";
            case NR: case SN: return "NUM";
            case VV: case VX: case VCP: case VCN: return "VERB";
            case VA: return "ADJ";
            case MAG: return "ADV";
            case MAJ: return "CONJ";
            case MM: return "DET";
            case J: return "PRT";
            case E: case XPN: case XSN: case XSV: case XSA: return "AFFIX";
            case SF: case SE: case SP: case SSO: case SSC: case SC: case SY: return "PUNCT";
            case SL: case SH: case IC: return "X";
            default: return "UNKNOWN";
        }
    }

    /** tesseract's Korean reading of the image in each page segmentation mode. */
    private static List<String> tesseract(BufferedImage image, String... modes) throws IOException {
        // tesseract reads a file, so the image goes through a temporary PNG, deleted even when a
        // run fails.
        File png = File.createTempFile("recognizer", ".png");
        try {
            ImageIO.write(image, "png", png);
            List<String> readings = new ArrayList<>();
            for (String mode : modes) {
                // Runs tesseract from PATH, output base "stdout" sending the text to standard
                // output; stderr is discarded so it neither mixes into the reading nor blocks on a
                // full pipe.
                Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "kor", "--psm", mode)
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                // stdout is read to its end before waitFor, so the process can't stall on a full
                // pipe; a failed run adds whatever it printed, as the exit code is unread.
                String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                readings.add(text.trim());
            }
            return readings;
        } finally {
            Files.deleteIfExists(png.toPath());
        }
    }

    /**
     * Linear search by string value; the lists hold at most three candidates.
     */
    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole body as UTF-8 whatever the Content-Type says; it must be one JSON object, or
     * getAsJsonObject throws.
     */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        // Google's API clients gzip a request body unless told not to
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Status is always 200 with a fixed length; bytes is never empty, which matters as a length of
     * 0 would mean chunked encoding. Closing the stream ends the exchange.
     */
    private static void answer(HttpExchange exchange, JsonElement answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
