package br.gov.alnovex.report.business.impl.etl.stages.mart.helper;

import java.util.List;

/**
 * Codes shared by the follow-up marts.
 */
public final class AcompanhamentoCondicaoConstants {

    /**
     * CBO 2002 (Ministério do Trabalho) of the doctors and nurses whose consultations count:
     * 225125 Médico clínico, 225130 Médico de família e comunidade, 225142 Médico da estratégia de
     * saúde da família, 225170 Médico generalista, 223505 Enfermeiro, 223565 Enfermeiro da
     * estratégia de saúde da família.
     */
    public static final List<String> CBOS_MEDICO_ENFERMEIRO = List.of(
            "225125", "225130", "225142", "225170", "223505", "223565");

    private AcompanhamentoCondicaoConstants() {
    }
}
