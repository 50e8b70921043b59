/*
 * Declares the Retrofit endpoints. getQuote sends all four arguments as query parameters to
 * /rest/v2/quote. getChart puts currencies and interval into the chart path and adds query s. Each
 * returns a Call that the caller must run.
 */
package app.network;

import fr.brivoro.currency.model.dto.ChartResponse;
import fr.brivoro.currency.model.dto.Quote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CurrencyApi {

    @GET("/rest/v2/quote")

    Call<Quote> getQuote(@Query("lang") String lang, @Query("s") String currencies, @Query("v") int version, @Query("onlyCountry") boolean onlyCountry);

    @GET("/rest/v2/chart/{currencies}/{interval}")
    Call<ChartResponse> getChart(
            @Path("currencies") String currencies,
            @Path("interval") String interval,
            @Query("s") String s
    );
}
