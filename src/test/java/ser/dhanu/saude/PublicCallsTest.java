/*
 * Tests utility and data calls directly, without going through screens. It covers bitmap sample
 * sizing and scaled decoding using generated PNGs, and the profile image path. It also covers each
 * SoapClient operation's refusals and the service's picture storage. The last tests run
 * DatabaseHelper queries on the login table and the district list.
 */
package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** BitmapUtils, ProfileImageHelper, each SoapClient operation and the DatabaseHelper queries. */
public class PublicCallsTest extends AppTest {

    /**
     * Writes a blank RGB image of the given size with ImageIO, which gives real PNG bytes for
     * BitmapFactory to decode in the test.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Fills in only the size fields of the options and asks for a sample size against a 1000x1000
     * target.
     */
    private static int sampleSize(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return BitmapUtils.calculateInSampleSize(options, 1000, 1000);
    }

    @Test
    public void sampleSizeTakesTheSmallerRatioAndCapsThePixels() {
        // 800x600 already fits within 1000x1000, so the image is not downsampled.
        assertEquals(1, sampleSize(800, 600));
        // 4000x3000 gives ratios of 4 and 3, and the smaller one, 3, is kept.
        assertEquals(3, sampleSize(4000, 3000));
        // 8000x1000 gives ratios of 8 and 1. Keeping 1 would leave 8,000,000 pixels, and the pixel
        // cap raises the result to 2, which gives 4000x500.
        assertEquals(2, sampleSize(8000, 1000));
    }

    @Test
    public void decodedPhotosFitIn412By616() throws Exception {
        File tall = File.createTempFile("tall", ".png");
        java.nio.file.Files.write(tall.toPath(), png(1000, 2000));
        Bitmap scaled = BitmapUtils.decodeScaledBitmap(tall.getPath());
        // The tall 1000x2000 image is limited by height: scaling to 616/2000 makes the width 308.
        assertEquals(308, scaled.getWidth());
        assertEquals(616, scaled.getHeight());
        File wide = File.createTempFile("wide", ".png");
        java.nio.file.Files.write(wide.toPath(), png(2000, 1000));
        scaled = BitmapUtils.decodeScaledBitmap(wide.getPath());
        assertEquals(412, scaled.getWidth());
        // The wide 2000x1000 image is limited by width: scaling to 412/2000 makes the height 206.
        assertEquals(206, scaled.getHeight());
    }

    @Test
    public void theProfileImageIsNamedAfterTheLastNumber() {
        knownDoctor("Dr. Arjun Mehta", "9876543210", "1");
        Uri uri = ProfileImageHelper.getProfileImageUri(RuntimeEnvironment.getApplication());
        // The file is named after the stored mobile number inside DocProfileImages, and that
        // folder exists by the time the URI is returned.
        assertTrue(uri.getPath().endsWith("/DocProfileImages/9876543210.jpg"));
        assertTrue(new File(uri.getPath()).getParentFile().isDirectory());
        assertEquals("9876543210", Session.profileImageName);
    }

    @Test
    public void soapOperationsRefuseWhatTheServiceDoesNotKnow() {
        SoapClient api = new SoapClient();
        // authMobileNo returns the service's XML. For a known number it contains a doctor element
        // with that doctor's id and name.
        assertTrue(api.authMobileNo("9876543210").contains("<tblDoctorDetails DoctorId=\"1\" DocName=\"Dr. Arjun Mehta\""));
        assertFalse(api.authMobileNo("9000000003").contains("tblDoctorDetails"));
        // setOtp answers 2 for an unknown number, while each refusal below answers 0.
        assertEquals("2", api.setOtp("9000000003"));
        assertEquals("0", api.registerDoctor("Dr. Nobody", "", "", "9000000003", "", "", "", "0", "", "", "", "", "", "", "0", "", "", "", "1234"));
        assertEquals("0", api.updateDoctor(null, "99", "Dr. Nobody", "", "", "9000000003", "", "", "0", "", "1", "", "", "", "", "", "", "", "1", "1", ""));
        assertEquals("0", api.updateAppointmentStatus("999"));
        Session.appointmentId = "999";
        // confirmAppointment takes its appointment id from Session rather than from a parameter,
        // so the id is set first.
        assertEquals("0", api.confirmAppointment("1", ""));
    }

    @Test
    public void aProfilePictureIsKeptByTheService() throws Exception {
        SoapClient api = new SoapClient();
        byte[] photo = png(4, 4);
        // Bytes that are not an image are refused with 0. A real PNG is accepted with 1, and the
        // same number of bytes is then served back from the image URL.
        assertEquals("0", api.updateDocProfilePic(Base64.getEncoder().encodeToString("no image".getBytes()), "9876543210", "1"));
        assertEquals("1", api.updateDocProfilePic(Base64.getEncoder().encodeToString(photo), "9876543210", "1"));
        try (InputStream in = new URL("http://clinic-portal.example/Images/1/1.png").openStream()) {
            assertEquals(photo.length, in.readAllBytes().length);
        }
    }

    @Test
    public void loginRowQueries() {
        // On an empty login table, getPatientId gives 5 and getLastRegId gives an empty string.
        // After the two inserts, getPatientId gives 2.
        assertEquals(5, db().getPatientId());
        assertEquals("", db().getLastRegId());
        db().insertLogin("Dr. Arjun Mehta", "9876543210", "1", "Bengaluru", "Mehta Clinic");
        db().insertPatientDetails("Dr. Neha Kapoor", "9123456789", "neha@example.com", "1", "0", "3", "4711");
        assertEquals(1, db().countByMobileNo("9123456789"));
        assertEquals(0, db().countByMobileNo("9000000001"));
        assertEquals(1, db().isRegistered("9876543210"));
        assertEquals(0, db().isRegistered("9000000001"));
        assertEquals(2, db().getPatientId());
        // The last-row getters read the row inserted most recently, which has id 3, its mobile
        // number and its final field 4711.
        assertEquals("3", db().getLastRegId());
        assertEquals("9123456789", db().getLastMobileNo());
        assertEquals("4711", db().getLastDob());

        ContentValues values = new ContentValues();
        values.put("name", "Dr. A. Mehta");
        // updateLogin takes a table, the values and a raw where clause, and returns the number of
        // rows changed.
        assertEquals(1, db().updateLogin("Login", values, "mobile_no='9876543210'"));
        Session.mobileNo = "9876543210";
        Cursor user = db().getUserDetails();
        assertTrue(user.moveToFirst());
        assertEquals("Dr. A. Mehta", user.getString(0));
        // Columns 1 and 2 hold the last two insertLogin arguments in reverse order.
        assertEquals("Mehta Clinic", user.getString(1));
        assertEquals("Bengaluru", user.getString(2));
        user.close();
        Cursor block = db().getBlockId();
        assertTrue(block.moveToFirst());
        // A login row without a block id gives a null first column rather than an empty string.
        assertNull(block.getString(0));
        block.close();
    }

    @Test
    public void districtsComeByNameDescending() {
        Cursor districts = db().getDistricts();
        StringBuilder names = new StringBuilder();
        while (districts.moveToNext()) {
            names.append(districts.getInt(0)).append(districts.getString(1)).append(';');
        }
        districts.close();
        // Rows are written as id then name. The ids come out as 2, 4, 1, 3, which shows the rows
        // are ordered by name descending and not by id.
        assertEquals("2South Goa;4Sindhudurg;1North Goa;3Belgaum;", names.toString());
    }
}
