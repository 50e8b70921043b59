/*
 * Chart page for the stored left/right currency pair. Each resume rebuilds the pair from
 * preferences and selects the current interval again. A selection loads the stored series through
 * the view model's executor and enqueues ChartJob to fetch it. The view model's chartData drives
 * draw, and each succeeded entry of the unique work named CHART_DATA triggers another load, so
 * fetched data replaces what was shown.
 */
package fr.brivoro.currency.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brivoro.currency.pro.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import fr.brivoro.currency.model.PreferencesPrefs;
import fr.brivoro.currency.model.dto.ChartResponse;
import fr.brivoro.currency.model.dto.Interval;
import fr.brivoro.currency.rest.jobs.ChartJob;

import java.util.ArrayList;
import java.util.List;

import app.core.IntervalAxisFormatter;
import app.ui.viewmodel.ChartViewModel;

/**
 * Chart page: the left/right pair over the chosen interval, shown from the store and fetched
 * again.
 */
public class ChartFragment extends Fragment {

    public ChartViewModel viewModel;

    public LineChart chart;

    public TextView pairView;

    /**
     * The two codes of the pair, e.g. "USD-EUR".
     */
    public String pair;

    /**
     * Kept across resumes, so returning to the page keeps the last chosen interval; it stays DAY1
     * until a button is pressed.
     */
    public Interval interval = Interval.DAY1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_chart, container, false);
        chart = layout.findViewById(R.id.chart);
        pairView = layout.findViewById(R.id.chart_pair);
        LinearLayout intervals = layout.findViewById(R.id.chart_intervals);
        for (Interval value : Interval.values()) {
            Button button = new Button(getContext());
            button.setText(value.getRes());
            // Each button captures its own enum value, so a tap selects that interval.
            button.setOnClickListener(v -> select(value));
            // Zero width with weight 1 gives every interval button an equal share of the row.
            intervals.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        viewModel.chartData.observe(getViewLifecycleOwner(), this::draw);
        WorkManager.getInstance(requireContext()).getWorkInfosForUniqueWorkLiveData("CHART_DATA")
                .observe(getViewLifecycleOwner(), infos -> {
                    // Unique work may list several infos; each succeeded one triggers a load, so
                    // the same series may be read more than once.
                    for (WorkInfo info : infos) {
                        if (info.getState() == WorkInfo.State.SUCCEEDED) {
                            load();
                        }
                    }
                });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferencesPrefs prefs = PreferencesPrefs.get(requireContext());
        // Read on every resume, so a pair changed elsewhere is picked up before select builds its
        // id and enqueues the fetch.
        pair = prefs.getCurrencyLeft() + "-" + prefs.getCurrencyRight();
        pairView.setText(pair);
        // Must follow the pair assignment, since select builds the chart id and the job from the
        // pair.
        select(interval);
    }

    /**
     * Shows the stored series at once and fetches it again.
     */
    public void select(Interval interval) {
        this.interval = interval;
        load();
        ChartJob.enqueueChart(pair, interval);
    }

    public void load() {
        // The row id joins the pair and the interval name, e.g. "USD-EUR" with DAY1 gives
        // "USD-EUR_DAY1", so there is one stored series per pair and interval.
        String id = pair + "_" + interval.name();
        viewModel.executor.execute(() -> viewModel.loadChart(id));
    }

    public void draw(ChartResponse response) {
        List<Entry> entries = new ArrayList<>();
        // Timestamps and data are read at the same index, so data needs at least as many values as
        // there are timestamps.
        for (int i = 0; i < response.getTimestamp().size(); i++) {
            entries.add(new Entry(response.getTimestamp().get(i), response.getData().get(i).floatValue()));
        }
        // The axis formatter takes the interval current at draw time.
        chart.getXAxis().setValueFormatter(new IntervalAxisFormatter(interval));
        chart.setData(new LineData(new LineDataSet(entries, pair)));
    }
}
