/*
 * Tests the HTML parsing of both scraper singletons against small hand-built pages, with no
 * network involved. The job listing tests feed a results table through parseJobListing and check
 * which rows survive and how each field is read. customSearch is tested directly on a
 * key-and-terminator string. The category and location tests show that a missing badge skips the
 * row in one parser but aborts the whole page in the other. The second site's parser is tested on
 * two articles, only one of which has a logo.
 */
package com.cysanix.ethiojobs.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysanix.ethiojobs.Models.JobListModel;
import com.cysanix.ethiojobs.Models.NavigationItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The scrapers' rules: which rows they keep and how they read a row. */
@RunWith(RobolectricTestRunner.class)
public class ScraperRulesTest {

    /**
     * Builds one results-table row: a logo in a background:url style, a title link, the caller's
     * company fragment, the details block and a deadline. The company fragment is inserted as raw
     * HTML, so passing "" produces a row with no company-name span at all.
     */
    static String row(String title, String company, String details) {
        return "<tr><td><div class=\"img-thumbnail\" style=\"background:url('https://x.example/logo.png')\"></div>"
                + "<div class=\"listing-title\"><a href=\"https://www.ethiojobs.net/display-job/" + title + "/\">"
                + title + "</a></div>" + company + "<div class=\"detailed_view\"><div class=\"pull-left\">"
                + details + "</div></div><span class=\"text-danger\">Dec 31</span></td></tr>";
    }

    @Test
    public void jobListingKeepsCompleteRowsAndReadsWorkPlaceLevelAndLogo() {
        // Three job rows follow a header row that holds only a th cell. The middle row has no
        // company, and the last row has a level but no work place.
        String html = "<table class=\"searchResultsJobs\"><tr><th>Job</th></tr>"
                + row("Nurse", "<span class=\"company-name\">Clinic</span>",
                "<span>Work Place:Adama</span><br><span>Level:Senior</span>")
                + row("NoCompany", "", "<span>Work Place:Adama</span>")
                + row("Driver", "<span class=\"company-name\">Depot</span>", "<span>Level:Junior</span>")
                + "</table>";
        ArrayList<JobListModel> jobs = EthioJobs.getInstance().parseJobListing(html);

        // The header row and the company-less row are dropped. The Driver row is kept, so a
        // missing company removes a row while a missing detail field does not.
        assertEquals(2, jobs.size());
        JobListModel nurse = jobs.get(0);
        assertEquals("Clinic", nurse.getCompanyName());
        assertEquals("Adama", nurse.getWorkPlace());
        assertEquals("Senior", nurse.getLevel());
        // The logo comes from the quoted url inside the thumbnail's style attribute.
        assertEquals("https://x.example/logo.png", nurse.getCompanyLogoUrl());
        // A value of 0 marks a job from the first site. The second site's parser sets 1.
        assertEquals(0, nurse.getIsEthioCom());
        // A missing "Work Place:" entry reads as an empty string rather than null.
        assertEquals("", jobs.get(1).getWorkPlace());
        assertEquals("Junior", jobs.get(1).getLevel());
        // A page without the results table yields an empty list instead of throwing.
        assertTrue(EthioJobs.getInstance().parseJobListing("<p>maintenance</p>").isEmpty());
    }

    @Test
    public void customSearchReadsUpToTheTerminatorOrTheEnd() {
        EthioJobs scraper = EthioJobs.getInstance();
        // The value starts after the key and stops at the first '~', so "Addis" is returned
        // without "~Level:Senior".
        assertEquals("Addis", scraper.customSearch("Work Place:Addis~Level:Senior", "Work Place:", '~'));
        // With no terminator after "Senior", the read runs to the end of the string.
        assertEquals("Senior", scraper.customSearch("Work Place:Addis~Level:Senior", "Level:", '~'));
        // A key that is absent gives "".
        assertEquals("", scraper.customSearch("Work Place:Addis", "Level:", '~'));
    }

    @Test
    public void categoriesSkipARowWithoutBadgeButABadLocationRowFailsThePage() {
        String categories = "<div id=\"jobsby1\"><ul><li><a href=\"https://c/it/\">IT 2 <span class=\"badge\">12</span></a></li>"
                + "<li><a href=\"https://c/none/\">None</a></li></ul></div>";
        ArrayList<NavigationItemModel> found = EthioJobs.getInstance().parseJobCategories(categories);
        assertEquals(1, found.size());
        // The digit in "IT 2" is removed while the spaces around it stay, which leaves "IT" plus
        // two spaces. The badge "12" is read separately.
        assertEquals("IT  ", found.get(0).getCategoryName());
        assertEquals("12", found.get(0).getBadgeNumberString());
        assertEquals("https://c/it/", found.get(0).getCategoryLink());

        String locations = "<div id=\"jobsby2\"><ul><table><tr><td><a href=\"https://c/adama/\">Adama</a></td></tr>"
                + "</table></ul></div>";
        // The location markup nests a table inside the list, and its row has no badge span. The
        // AssertionError is not a NullPointerException, so it escapes the catch and fails the test
        // if parsing succeeds.
        try {
            EthioJobs.getInstance().parseJobLocation(locations);
            throw new AssertionError("a location row without a badge fails the page");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void ethiocomKeepsCompleteArticlesOnly() {
        String article = "<article><h2 class=\"loop-item-title\"><a href=\"https://ethiocom.net/jobs/job/1/\">Driver</a></h2>"
                + "<span class=\"job-company\">Depot</span><span class=\"job-location\">Adama</span>"
                + "<span class=\"job-date\">Dec 1</span><img src=\"https://ethiocom.net/logo/1.png\"></article>";
        // The second copy swaps the img tag for a span, so it lacks a logo and is dropped. Only
        // the first article remains.
        ArrayList<JobListModel> jobs = EthioCom.getInstance().ethiocomParser(article + article.replace("<img", "<span"));
        assertEquals(1, jobs.size());
        // The article has no level element, so level is expected to be the empty string.
        assertEquals(Arrays.asList("Driver", "Depot", "Adama", "", "Dec 1", "https://ethiocom.net/logo/1.png"),
                Arrays.asList(jobs.get(0).getJobTitle(), jobs.get(0).getCompanyName(), jobs.get(0).getWorkPlace(),
                        jobs.get(0).getLevel(), jobs.get(0).getDeadLine(), jobs.get(0).getCompanyLogoUrl()));
        assertEquals(1, jobs.get(0).getIsEthioCom());
    }
}
