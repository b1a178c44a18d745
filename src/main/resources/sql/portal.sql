-- Portal database: the tables and views that the portal's SQL names.

create table eje_ges_empresa (
	empresa int not null primary key,
	descrip varchar(80),
	padre_empresa int,
	empre_rut varchar(12)
);

create table eje_ges_cargos (
	empresa int not null,
	cargo int not null,
	descrip varchar(80),
	primary key (empresa, cargo)
);

create table eje_ges_centro_costo (
	centro_costo varchar(20) not null primary key,
	descrip varchar(80)
);

create table eje_ges_unidades (
	unid_empresa int,
	unid_id varchar(20) not null primary key,
	unid_desc varchar(80),
	area varchar(20),
	vigente char(1),
	id_tipo int,
	texto varchar(255)
);

create table eje_ges_jerarquia (
	compania int,
	nodo_id varchar(20) not null primary key,
	nodo_padre varchar(20),
	nodo_nivel int,
	nodo_imagen varchar(80),
	nodo_corr int,
	nodo_hijos int,
	id_tipo int
);

create table eje_ges_trabajador (
	rut int not null primary key,
	digito_ver varchar(1),
	nombre varchar(120),
	nombres varchar(60),
	ape_paterno varchar(60),
	ape_materno varchar(60),
	fecha_nacim datetime,
	sexo char(1),
	e_mail varchar(80),
	anexo varchar(20),
	fecha_ingreso datetime,
	empresa int,
	wp_cod_empresa int,
	wp_cod_planta int,
	cargo int,
	unidad varchar(20),
	unid_id varchar(20),
	ccosto varchar(20),
	desc_tip_contrato varchar(50),
	foto varchar(120),
	afp varchar(50),
	isapre varchar(50),
	forma_pago varchar(30),
	banco varchar(50),
	cta_cte varchar(30)
);

create table eje_ges_trabajador_vigente (
	periodo int not null,
	rut int not null,
	digito_ver varchar(1),
	nombre varchar(120),
	nombres varchar(60),
	ape_paterno varchar(60),
	ape_materno varchar(60),
	wp_cod_empresa int,
	cargo int,
	unidad varchar(20),
	fec_ter_cont datetime,
	primary key (periodo, rut)
);

create table eje_ges_periodo (
	peri_id int not null primary key,
	peri_ano int,
	peri_mes int
);

create table eje_ges_certif_histo_liquidacion_cabecera (
	periodo int not null,
	rut int not null,
	empresa int,
	liquido numeric(18,2),
	tot_haberes numeric(18,2),
	tot_desctos numeric(18,2),
	reliq_rentas numeric(18,2),
	monto_afp numeric(18,2),
	monto_salud numeric(18,2),
	primary key (periodo, rut)
);

create table eje_ges_certif_histo_liquidacion_adicional (
	periodo int not null,
	rut int not null,
	liquido numeric(18,2),
	primary key (periodo, rut)
);

create table eje_ges_maestro_beme (
	periodo int not null,
	rut int not null
);

create table eje_ges_unidad_encargado (
	unid_empresa int,
	unid_id varchar(20),
	unidad varchar(20),
	periodo int,
	rut_encargado int,
	mision varchar(255),
	estado int,
	fec_actualiza datetime,
	rut_cambios int,
	fec_ini datetime,
	acc_org int
);

create table eje_ges_usuario_unidad (
	rut_usuario int,
	empresa int,
	unidad varchar(20),
	tipo char(1)
);

create table eje_ges_user_app (
	rut_usuario int not null,
	app_id varchar(30) not null
);

create table eje_ges_privilegio_reporte (
	rut_usuario int not null,
	zona varchar(20) not null,
	reporte varchar(30) not null
);

create table eje_ges_tracking (
	rut int,
	seccion varchar(80),
	detalle varchar(255),
	fecha datetime
);

create table eje_ges_djcargafamiliar (
	rut int not null,
	empresa int,
	planta int,
	ano int,
	mes int,
	total_imponible int
);

create table eje_ges_exp_laboral (
	rut int not null,
	fecha_inicio datetime,
	fecha_termino datetime,
	empresa varchar(80),
	cargo varchar(80),
	antiguedad varchar(30)
);

create table eje_ges_parametro (
	tipo varchar(30) not null,
	cod_param varchar(10) not null,
	descrip varchar(80)
);

create table eje_ges_estudios_personas (
	rut int not null,
	cod_nivel varchar(10),
	cod_nivel_instucion varchar(10),
	cod_tipo_programa varchar(10),
	institucion varchar(80),
	fecha_desde datetime,
	fecha_hasta datetime,
	cod_finalizacion varchar(10),
	cod_forma_estudio varchar(10),
	titulo varchar(120)
);

create table eje_ges_grupo_familiar (
	rut int not null,
	rut_carga int,
	dv_carga varchar(1),
	nombre varchar(120),
	nombres varchar(60),
	ape_paterno varchar(60),
	ape_materno varchar(60),
	parentesco varchar(30),
	fecha_nacim datetime,
	sexo char(1),
	es_carga char(1),
	es_carga_salud char(1)
);

create table eje_ges_vacaciones_wp (
	rut int not null primary key,
	dias_pendientes numeric(8,2),
	dias_del_periodo numeric(8,2),
	dias_progresivos numeric(8,2)
);

create table eje_ges_licencias_medicas (
	rut int not null,
	fecha_inicio datetime,
	fecha_termino datetime,
	dias int,
	grupo_enfermedad varchar(80),
	id_tipo_licencia int,
	tipo_licencia varchar(80)
);

create table eje_ges_reportes_sencha (
	id int not null primary key,
	modulo varchar(30),
	orden int,
	titulo varchar(80),
	url varchar(255),
	urlExcel varchar(255),
	indicador varchar(50),
	scope varchar(5),
	prefijo varchar(20),
	sufijo varchar(20),
	tipodato varchar(5),
	summaryActivo int,
	summaryTipo varchar(20)
);

create view view_rut_all as
	select rut, digito_ver, nombres, ape_paterno, ape_materno, fecha_nacim, sexo from eje_ges_trabajador;

create view view_eje_ingresos_egresos as
	select t.rut, year(t.fecha_ingreso) * 100 + month(t.fecha_ingreso) periodo, 'ingreso' tipo, t.cargo,
		c.descrip desc_cargo, t.unidad
	from eje_ges_trabajador t left join eje_ges_cargos c on c.cargo = t.cargo and c.empresa = t.wp_cod_empresa
	union all
	select v.rut, year(v.fec_ter_cont) * 100 + month(v.fec_ter_cont) periodo, 'egreso' tipo, v.cargo,
		c.descrip desc_cargo, v.unidad
	from eje_ges_trabajador_vigente v left join eje_ges_cargos c on c.cargo = v.cargo and c.empresa = v.wp_cod_empresa
	where v.fec_ter_cont is not null;
