/*
 * Retrofit service with one call, which posts an EmailDemoRequest body to a fixed absolute URL and
 * returns the raw response.
 */
package at.bravalia.anyline.escan.util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EmailDemo {
    @POST("https://portal.example/HW0HPL0MmPKVDvDIKXfHEt6Vuy5fg2Eo5FZ7kxzCyupEO,22/")
    public Call<ResponseBody> postJson(@Body EmailDemoRequest request);
}
