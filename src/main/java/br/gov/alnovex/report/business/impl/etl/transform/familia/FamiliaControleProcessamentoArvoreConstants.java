package br.gov.alnovex.report.business.impl.etl.transform.familia;

/**
 * States of {@code st_processo_familia} on households and citizens: a new household waits in
 * PREPARAR_REGISTROS, the households and citizens of its family tree go to CALCULAR_ARVORE, and
 * end in CALCULADO.
 */
public final class FamiliaControleProcessamentoArvoreConstants {

    public static final Integer PREPARAR_REGISTROS = 0;
    public static final Integer CALCULAR_ARVORE = 1;
    public static final Integer CALCULADO = 2;

    private FamiliaControleProcessamentoArvoreConstants() {
    }
}
