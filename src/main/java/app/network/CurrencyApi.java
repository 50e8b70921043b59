package app.network;

import fr.brivoro.currency.model.dto.ChartResponse;
import fr.brivoro.currency.model.dto.Quote;

import t.b;
import t.l0.d;
import t.l0.o_2;
import t.l0.p_2;

public interface CurrencyApi {

    /**
     * Quote endpoint. The arguments go out under the names lang, s, v and onlyCountry.
     */
    @d("/rest/v2/quote")

    b<Quote> getQuote(@p_2("lang") String lang, @p_2("s") String currencies, @p_2("v") int version, @p_2("onlyCountry") boolean onlyCountry);

    /**
     * Chart endpoint. The {currencies} and {interval} path segments take the arguments with those
     * names.
     */
    @d("/rest/v2/chart/{currencies}/{interval}")
    b<ChartResponse> getChart(
            @o_2("currencies") String currencies,
            @o_2("interval") String interval,
            @p_2("s") String s
    );
}
