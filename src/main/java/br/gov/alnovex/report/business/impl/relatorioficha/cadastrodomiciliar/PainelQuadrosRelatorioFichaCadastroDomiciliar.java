/*
 * Registers the household registration report panel: it gives the panel its title from the shared
 * panel type enum, lists the board configuration classes to show, and supplies the household
 * selector definitions. The caller passes in the collections, and both methods only add to them.
 */
package br.gov.alnovex.report.business.impl.relatorioficha.cadastrodomiciliar;

import br.gov.alnovex.report.business.impl.relatorioficha.commons.QuadroConfigDynamicSeletors;
import br.gov.alnovex.report.common.api.painelquadros.QuadroConfig;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelector;
import br.gov.alnovex.report.common.api.painelquadrosfichas.PainelFichasQuadroTypes;
import br.gov.alnovex.report.common.api.painelquadrosfichas.PainelFichasQuadrosConfig;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PainelQuadrosRelatorioFichaCadastroDomiciliar implements PainelFichasQuadrosConfig {

	/**
	 * The title comes from the household entry of the panel type enum, so a rename there changes
	 * it here.
	 */
	@Override
	public String getTitle() {
		return PainelFichasQuadroTypes.CADASTRO_DOMICILIAR.getName();
	}

	/**
	 * Adds fifteen household field boards followed by the dynamic selectors board. If the
	 * collection keeps insertion order, the selectors board is placed last.
	 */
	@Override
	public void quadros(Collection<Class<? extends QuadroConfig<?, ?>>> quadros) {
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarTipoImovel.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarTipoEndereco.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarSituacaoMoradia.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarLocalizacao.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarTipoDomicilio.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarTipoPosseTerra.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarTipoAcessoDomicilio.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarTipoMaterialParede.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarDisponibilidadeEnergiaEletrica.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarTipoAbastecimentoAgua.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarAguaParaConsumoDomicilio.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarEscoamentoBanheiroSanitario.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarDestinoLixo.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarAnimaisDomicilio.class);
		quadros.add(QuadroConfigRelatorioCadastroDomiciliarRendaFamiliar.class);

		quadros.add(QuadroConfigDynamicSeletors.class);
	}

	/**
	 * Appends the whole household selector list and keeps any entries the caller already put in
	 * the list.
	 */
	@Override
	public void defineSelectors(List<DynamicSelector<?>> seletorDefinitions) {
		seletorDefinitions.addAll(RelatorioFichaCadastroDomiciliarSeletores.ALL_SELECTORS);
	}
}
