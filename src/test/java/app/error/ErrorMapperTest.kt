/*
 * Feeds ErrorMapper RetrofitExceptions built from HTTP error responses and network exceptions, and
 * checks the text it returns. The mapper needs a DateUtil, which needs AppPreferences and a
 * LocalDataRepository. Each instance therefore builds a Room database on the Robolectric
 * application to assemble that chain, and close() releases it after each test. httpError wraps a
 * status code and body in a Retrofit error response and converts it.
 */
package app.error

import androidx.room.Room
import app.data.LocalDataRepository
import app.prefs.AppPreferences
import app.ui.DateUtil
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.whitelabel.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorMapperTest {

    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.databaseBuilder(context, MpsRoomDb::class.java, "db_mps.db").build()
    private val mapper = with(db) {
        val repository = LocalDataRepository(
            this, issueDao(), sectionQueries(), articleTilesIssueNameQueries(), regionQueryDao(), addonDao(),
            articleTilesIssueNameLookupDao(), multishelfRowConfigRepository(), deviceDao(), regionDao(), regionSelectionDao(),
            clientUpdateInfoLoader(), podcastDao(), clientUpdateInfoDao(), applicationSettingsDao(), aboSettingsDao(),
            applicationFeaturesDao(), dashboardConfigDao(), multishelfRowConfigDao(), articleTilesIssueDao(), regionLookupDao(),
            cacheLookupDao(), loadableItemDao(), regionGroupWithRegionsDao(), articleTilesGroupRepository(), articleTilesGroupDao()
        )
        ErrorMapper(context, DateUtil(context, AppPreferences(context), repository))
    }

    @After
    fun close() = db.close()

    /**
     * The cast is needed because the result of RetrofitException.from is used here as a
     * RetrofitException; the body is typed application/json so its error field can be read.
     */
    private fun httpError(code: Int, body: String): RetrofitException =
        RetrofitException.from(HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))) as RetrofitException

    @Test
    fun forbiddenAnswersAreToldApartByTheErrorOfTheirBody() {
        assertEquals(context.getString(R.string.dialog_voucher_error_expired), mapper.parse(httpError(403, """{"error":"invalid.expired"}""")))
        // For invalid.future, the voucher's validFrom and validTo are read from the body and
        // filled into the string resource, reformatted from ISO form to day.month.year.
        assertEquals(
            context.getString(R.string.dialog_voucher_error_invalid_future, "01.05.2024", "31.05.2024"),
            mapper.parse(httpError(403, """{"error":"invalid.future","voucher":{"validFrom":"2024-05-01","validTo":"2024-05-31"}}"""))
        )
        // An error code with no string of its own falls back to the status line with the code in
        // parentheses.
        assertEquals("403 Forbidden (forbidden_devicelimit)", mapper.parse(httpError(403, """{"error":"forbidden_devicelimit"}""")))
        // A body that is not JSON yields the bare status line.
        assertEquals("403 Forbidden", mapper.parse(httpError(403, "not json")))
    }

    @Test
    fun otherStatusCodesAndNetworkErrors() {
        // A 410 with this body maps to the generic HTTP error string and ignores the error code it
        // carries.
        assertEquals(context.getString(R.string.error_unknwon_http), mapper.parse(httpError(410, """{"error":"issue_old_version"}""")))
        // For 422, the text is built from the body's status, error and message after a leading
        // newline and the ApiErrorResponse label.
        assertEquals("\nApiErrorResponse: 422 invalid, missing region", mapper.parse(httpError(422, """{"status":422,"error":"invalid","message":"missing region"}""")))
        assertEquals(context.getString(R.string.error_service_unavailable), mapper.parse(httpError(503, "{}")))

        assertEquals(context.getString(R.string.error_sockettimeout), mapper.parse(RetrofitException.from(SocketTimeoutException("slow")) as RetrofitException))
        // An UnknownHostException yields its own message unchanged, while a timeout maps to a
        // string resource and null to the generic unknown-error string.
        assertEquals("no host", mapper.parse(RetrofitException.from(UnknownHostException("no host")) as RetrofitException))
        assertEquals(context.getString(R.string.error_unknwon), mapper.parse(null))
    }
}
