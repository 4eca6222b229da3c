package app.evaluation;

public interface EvaluationRequester {

    /**
     * Loads count evaluations of the act, starting at offset.
     */
    void loadEvaluations(long actId, int offset, int count);
}
