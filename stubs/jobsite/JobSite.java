/*
 * Replacement for the two job sites that EthioJobs.java and EthioCom.java read (www.ethiojobs.net,
 * m.ethiojobs.net and ethiocom.net), which can't be reached here. JDK only, run as its own process:
 *
 *   java stubs/jobsite/JobSite.java <server keystore> [jobs file]
 *
 * It serves HTTPS on 127.0.0.1:443 and renders every page from the jobs file (default
 * stubs/jobsite/jobs.tsv): one job a line, tab-separated: site (ethiojobs or ethiocom), title,
 * company, work place, level, category, deadline or date, description. The app reaches it through a
 * hosts file and a trust store given to its JVM (see build/android-resources.sh).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class JobSite {

    record Job(String id, String site, String title, String company, String place, String level,
               String category, String date, String description) {
    }

    static final String WWW = "https://www.ethiojobs.net";
    static final String ETHIOCOM = "https://ethiocom.net";
    static final Path LOGO = Path.of("stubs/jobsite/logo.png");

    static List<Job> jobs = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/jobsite/jobs.tsv"));
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            // The id follows the job's line, so a job keeps its link when others are added.
            jobs.add(new Job(Integer.toHexString(line.hashCode()), f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
        }

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", JobSite::handle);
        server.start();
        System.out.println("JobSite: " + jobs.size() + " jobs on https://127.0.0.1:443");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        String[] parts = path.split("/");
        String page = null;
        if (path.startsWith("/logo/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(LOGO));
            return;
        }
        if (host.equals("www.ethiojobs.net")) {
            if (path.equals("/search-results-jobs/")) {
                page = listing(job -> true, query);
            } else if (path.startsWith("/browse-by-category/") && parts.length == 3) {
                page = listing(job -> slug(job.category()).equals(parts[2]), query);
            } else if (path.startsWith("/browse-by-city/") && parts.length == 3) {
                page = listing(job -> slug(job.place()).equals(parts[2]), query);
            } else if (path.equals("/jobs-in-ethiopia/")) {
                page = categories();
            }
        } else if (host.equals("m.ethiojobs.net") && path.startsWith("/display-job/") && parts.length == 3) {
            page = detail("ethiojobs", parts[2], "event_detail");
        } else if (host.equals("ethiocom.net")) {
            if (path.equals("/jobs/jobs/")) {
                page = ethiocomListing();
            } else if (path.startsWith("/jobs/job/") && parts.length == 4) {
                page = detail("ethiocom", parts[3], "job-desc");
            }
        }
        if (page == null) {
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static List<Job> of(String site, Predicate<Job> filter) {
        return jobs.stream().filter(job -> job.site().equals(site) && filter.test(job)).toList();
    }

    /** Page N (from 1) of listings_per_page jobs, a .searchResultsJobs row each. */
    static String listing(Predicate<Job> filter, Map<String, String> query) {
        List<Job> found = of("ethiojobs", filter);
        int perPage = Integer.parseInt(query.getOrDefault("listings_per_page", "20"));
        int pageNumber = Integer.parseInt(query.getOrDefault("page", "1"));
        int from = Math.min(found.size(), Math.max(0, (pageNumber - 1) * perPage));
        StringBuilder html = new StringBuilder("<html><body><table class=\"searchResultsJobs\">");
        for (Job job : found.subList(from, Math.min(found.size(), from + perPage))) {
            html.append("<tr><td><div class=\"img-thumbnail\" style=\"background-image:url('")
                    .append(WWW).append("/logo/").append(job.id()).append(".png')\"></div></td><td>")
                    .append("<div class=\"listing-title\"><a href=\"").append(WWW).append("/display-job/")
                    .append(job.id()).append("/\">").append(escape(job.title())).append("</a></div>")
                    .append("<div class=\"company-name\">").append(escape(job.company())).append("</div>")
                    .append("<div class=\"detailed_view\"><div class=\"pull-left\"><span>Work Place:")
                    .append(escape(job.place())).append("</span><br><span>Level:").append(escape(job.level()))
                    .append("</span></div></div><span class=\"text-danger\">").append(escape(job.date()))
                    .append("</span></td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** The categories (#jobsby1) and locations (#jobsby2) with their counts of jobs. */
    static String categories() {
        return "<html><body><div id=\"jobsby1\"><ul>"
                + links(Job::category, "/browse-by-category/", "<li>", "</li>")
                + "</ul></div><div id=\"jobsby2\"><ul><table>"
                + links(Job::place, "/browse-by-city/", "<tr><td>", "</td></tr>")
                + "</table></ul></div></body></html>";
    }

    static String links(Function<Job, String> key, String prefix, String open, String close) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Job job : of("ethiojobs", job -> true)) {
            counts.merge(key.apply(job), 1, Integer::sum);
        }
        StringBuilder html = new StringBuilder();
        counts.forEach((name, count) -> html.append(open).append("<a href=\"").append(WWW).append(prefix)
                .append(slug(name)).append("/\">").append(escape(name)).append(" <span class=\"badge\">")
                .append(count).append("</span></a>").append(close));
        return html.toString();
    }

    static String ethiocomListing() {
        StringBuilder html = new StringBuilder("<html><body>");
        for (Job job : of("ethiocom", job -> true)) {
            html.append("<article><h2 class=\"loop-item-title\"><a href=\"").append(ETHIOCOM).append("/jobs/job/")
                    .append(job.id()).append("/\">").append(escape(job.title())).append("</a></h2>")
                    .append("<span class=\"job-company\">").append(escape(job.company())).append("</span>")
                    .append("<span class=\"job-location\">").append(escape(job.place())).append("</span>")
                    .append("<span class=\"job-date\">").append(escape(job.date())).append("</span>")
                    .append("<img src=\"").append(ETHIOCOM).append("/logo/").append(job.id()).append(".png\">")
                    .append("</article>");
        }
        return html.append("</body></html>").toString();
    }

    /** A job's page, its description in an element of the given class; null for no such job. */
    static String detail(String site, String id, String descriptionClass) {
        for (Job job : of(site, job -> job.id().equals(id))) {
            return "<html><body><h1>" + escape(job.title()) + "</h1><div class=\"" + descriptionClass + "\">"
                    + "<p><b>" + escape(job.company()) + "</b> - " + escape(job.place()) + "</p>"
                    + "<p>" + escape(job.description()) + "</p></div></body></html>";
        }
        return null;
    }

    static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
